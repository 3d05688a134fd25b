/*
 * Turns events arriving from the event manager into stored alerts and handles every later change
 * to those alerts. update() and addEvent() queue events in inQ; run(), repeated on the fault
 * scheduler, drains the queue through processEvents. Each event is correlated into a new or
 * updated alert by the EventToAlertCorrelator, passed through the AlertFilters, written through
 * AlertLog and announced to observers and action listeners. User operations (pick up, unpick,
 * clear, delete, annotate) go through the same log-then-notify path, optionally guarded by per-key
 * write locks held in lockObjectTable. initialize() must run first; it wires the logger, APIs,
 * correlator and filters, then starts the UpdateStatus and WindowSync tasks that push severities
 * to managed objects and trim the alert window.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.UserFilter;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.store.relational.RelationalAlertFilter;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.XMLNode;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * The <code>FaultMgr</code> class belongs to the same package as the EventMgr class
 * Each incoming alert is passed through the AlertFilters by calling the  <code>passThroughFilters</code>method
 *
 * <p>
 * <code> AlertMessanger </code> is an interface which contains the <code> update()</code> method used
 * for notifying the AlertViewers about the changes occured in the Alert Collection.
 *
 * @see           AlertMessanger
 * @see           FaultToTopoIfc
 * @see           AlertFilter
 *
 */

public class FaultMgr extends Observable implements Runnable, Observer
{

    /**
     * Created in setUpNotifier with alertforwarder added as an observer; every batch of new,
     * updated, cleared or deleted alerts is handed to it after the alert log has been updated.
     */
    private Notifier alertNotifier;
    /**
     * True only while run() is executing; cleanUp polls it so shutdown waits for a running cycle
     * to finish.
     */
    private boolean isFmgrScheduled = false;
    /**
     * When true, cleanUp keeps calling run() until both inQ and outQ are empty, so queued events
     * are still turned into alerts.
     */
    private boolean gracefulShutDown = false;
    /**
     * Set by cleanUp; run(), UpdateStatus and WindowSync check it before rescheduling, so no new
     * cycles start after shutdown.
     */
    private boolean shutDownFlag = false;
    private RelationalAlertFilter relationalFilter;
    public Hashtable notifiers = new Hashtable();
    public boolean commonAction = true;
    /**
     * setAlertModuleParams accepts "none", "append" or "latest"; setUserProperties merges event
     * user properties into alerts only for the last two.
     */
    private String userProperties = "none";
    /**
     * When false, addAlertHistoryIfNeeded writes no AlertHistory rows for any change.
     */
    private boolean wantAlertHistory = true;
    /**
     * Set by initCorrelator when the correlator names alert properties it needs; it then decides
     * whether stored properties are passed to the correlator and whether an existing alert is
     * looked up without a stored row.
     */
    private boolean fetchPropsFromDB = false;
    private EventToAlertCorrelator corr = null;
    private boolean batchUpdate = false;
    /**
     * When true, clearing an alert deletes it instead; setAlertModuleParams turns it on when
     * ALERT_DELETE_INTERVAL is 0, and processAlert converts correlated clears into deletions.
     */
    private boolean clearDelete = false;
    /**
     * Number of events per database round trip in batch mode, and number of sources per severity
     * query in resolveBatchAlerts.
     */
    private int batchSize = 60;
    /**
     * Which related rows actionOnDeletingAlert removes with a deleted alert: "none", "both",
     * "history" or anything else for annotations only.
     */
    private String onDeletingAlert = "both";
    /**
     * What actionOnDeletingMO does with alerts whose source object was removed: "delete", "clear"
     * or "none".
     */
    private String onDeletingMO = "delete";
    /**
     * Time of the last alert cleanup; starting it at construction makes the first cleanup in run()
     * wait one hour.
     */
    long lastDelCheck = 0;
    private boolean firstTime = true;
    EventMgr emgr = null;
    public static AlertAPIImpl alertapi;
    CommonAlertAPI comapi;
    /**
     * Events waiting to be correlated; processEvents replaces the whole list under its own
     * monitor, so producers must add to whichever list is current at the moment they lock it.
     */
    private ArrayList inQ = new ArrayList();
    /**
     * Each element is a Vector holding the alert and, for updates, Boolean.TRUE and the previous
     * alert; the whole collection goes to logger.update and alertNotifier in one call, then is
     * emptied.
     */
    private Vector outQ = new Vector();
    Vector senders = new Vector();
    public Vector filters = new Vector();
    public AlertObservable alertforwarder;
    public AlertMessanger alertMessanger;
    /**
     * Kept in step with outQ and passed to the action listeners, which receive the plain alerts
     * rather than outQ's wrapper vectors.
     */
    private Vector alertsVector = new Vector(); //for new alerts and updated alerts
    /**
     * Replaced by a fresh AlertActionInformer on every notifyListeners call.
     */
    private AlertActionInformer informer;

    AlertLog logger = null;
    /**
     * Set by createAlert or processEventVector when the correlator produced an update, read and
     * reset by processAlert; the two calls for one event must therefore run one after the other on
     * the same thread.
     */
    private boolean updateFlag = false;
    /**
     * Clone of the stored alert before the update, handed from createAlert or processEventVector
     * to processAlert, which puts it in the outQ entry and nulls it.
     */
    private Alert oldAlert = null;
    private String saveDir = null;
    private String printcmd = null;
    private boolean DEBUG = false;
    private boolean securityFlag = false;

    /**
     * Receives an AlertActionInformer from every notifyListeners overload.
     */
    public Notifier notifi = new Notifier();
    /**
     * Timeout passed to getLockObjectId when incoming events lock their alert keys; the
     * elapsed-time arithmetic there counts it in seconds.
     */
    private int alertLockTimeout = 0;
    /**
     * The <code>FaultMgr</code> constructor is called by the EventMgr .
     * <p>
     * Sets up the common alert API, the logger AlertLog and the lock class name.
     *
     * @param emanager        an <code>EventMgr</code> object
     * @exception NmsStorageException Exception from storehandler
     */

    public FaultMgr(EventMgr emanager) throws NmsStorageException {

        emgr = emanager;
        // Every database read and write in this class goes through comapi, which is built for the
        // persistence class named by the event manager.
        comapi = new CommonAlertAPI(emgr.alert_persistence_class);
        logger = new AlertLog(this);
        lastDelCheck = System.currentTimeMillis();
        // Created here rather than in initialize so the lock methods work from the moment the
        // object exists.
        lockObjectTable = new Hashtable();
        getLockClassName();
    }

    /**
     * Loads the class named under "eventCorrelator" in the interfaces list, or the default
     * correlator when none is named, then gives comapi the property names the correlator wants. A
     * load failure is logged and corr stays null.
     */
    private void initCorrelator()
    {

        String classname = getClassName("eventCorrelator");
        if(classname == null)
        {
            classname = "com.adventnet.nms.alertdb.DefaultEventToAlertCorrelator";
        }
        try
        {

           corr = (EventToAlertCorrelator)(Class.forName(classname).newInstance());
           NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Event Correlator class name ")+classname,2);
           }
         catch(Exception ee)
         {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while loading EventToAlertCorrelator. It is advisable to correct the error and restart")+classname,ee);

         }
         if(corr != null)
         {
            corr.init();
            Hashtable prop = corr.getNeededAlertProps();
            comapi.setAlertProperties(prop);
            // A non-empty property list switches fetchPropsFromDB on, changing how createAlert and
            // processEventVector consult the correlator.
            if((prop != null)&&(prop.size() != 0))
            {
                 fetchPropsFromDB = true;
            }
         }
    }

    /**
     * Returns null when the interfaces list cannot be loaded or has no entry for ifcName, which
     * makes callers fall back to their default class or to no implementation.
     */
    private String getClassName(String ifcName)
    {
        Properties ifcList = NmsUtil.loadInterfacesList();
        String className = null;
        if(ifcList != null)
	    {
                className = (String)ifcList.get(ifcName);
            }
            return className;

    }

    /**
     * Raw SQL pass-throughs to comapi; results and exceptions come back unchanged.
     */
    public ResultSet bulkQuery(String sqlString) throws NmsStorageException,UserTransactionException{

            return(comapi.bulkQuery(sqlString));

    }
    public int bulkDeleteQuery(String sqlString) throws NmsStorageException,UserTransactionException{

            return(comapi.bulkDeleteQuery(sqlString));

    }

    public void setClearDelete(boolean clearDelete)
    {
       this.clearDelete = clearDelete;
    }

    /**
     * comapi receives this flag only when initialize runs, while isBatchUpdate reads this field on
     * every call.
     */
    public void setBatchUpdate(boolean flag)
    {
       batchUpdate = flag;
       NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Setting BATCH_UPDATE to ") +flag,2);
    }

    boolean isBatchUpdate()
    {
       return batchUpdate;
    }

    public boolean getSecurityFlag() {
        return securityFlag;
    }

    public void setSecurityFlag(boolean flag) {

        this.securityFlag = flag;
    }

    public void setAlertLockTimeout(int nTime) {
        alertLockTimeout = nTime;
    }

    public int getAlertLockTimeout() {
        return alertLockTimeout;
    }

    /**
     * Loads the stored alerts into the alert log, creates the observable chain and builds the
     * relational filter; runs only before initialization, and storage or transaction failures are
     * logged rather than thrown.
     */
    private void setUpLogger() {
        try {
            if(isInitialized)
            {
                return;
            }
            logger.loadAlerts(onDeletingAlert);
            setUpNotifier(); //sets up the observers and senders
            relationalFilter = new RelationalAlertFilter(comapi.comtorel.relapi);
        }
        catch(NmsStorageException nmsExp) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException in Fault Manager setUpLogger Method "), nmsExp);
        }
        catch (UserTransactionException usrExp) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException in Fault Manager setUpLogger  Method "), usrExp);
        }
    }
    /**
     * Set at the end of initialize; initialize, setUpLogger and setUpParsersAndFilters all return
     * at once once it is true.
     */
    transient boolean isInitialized = false;
    public static AlertFilterAPI alertFilterAPI;
    /**
     * On a server that is not a hot standby, loads notifiers and filters and initializes them:
     * each filter initializes itself when commonAction is false, otherwise every UserFilter named
     * among a filter's actions is initialized. The ALServerBE is created in both cases.
     */
    private void setUpParsersAndFilters()
    {
      if(isInitialized)
         return;
      if(!NmsUtil.isHotStandbyEnabled())
      {
         initializeParsersAndFilters();
         Enumeration en2 = filters.elements();
         while(en2.hasMoreElements()){
            AlertFilter ef = (AlertFilter)en2.nextElement();
            if(!commonAction)
            {
               ef.init();
            }
            else
            {
                Vector actionNames = ef.actionNames;
                Enumeration enumerate = actionNames.elements();
                while(enumerate.hasMoreElements()){
                    String axnName = (String)enumerate.nextElement();
                    // Action names are resolved in the shared NotifierList table filled by
                    // initializeParsersAndFilters; names with no entry are skipped.
                    Object obj = NotifierList.notifiers.get(axnName);
                    if (obj == null){
                        continue;
                    }
                    FilterAction action = (FilterAction)obj;
                    if(action instanceof UserFilter)
                    {
                        ((UserFilter)action).init();
                    }
                }

            }
         }

      }
      // Takes the save directory current at this moment; setSaveDirectory forwards later changes
      // to it.
      alserver = new ALServerBE(this);
      alserver.saveDir = this.saveDir;

    }

    private void setUpNotifier()
    {
        alertforwarder = new AlertObservable();
	alertNotifier = new Notifier();
	alertNotifier.addObserver(alertforwarder);
    }

	/**
	 * Any failure creating the filter API is printed and alertFilterAPI keeps its previous value.
	 */
	private void publishAlertFilterAPI()
	{
		try
		{
			alertFilterAPI = new AlertFilterAPIImpl();
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * The order matters: the logger and notifier exist before the alert API is published, comapi
     * gets the batch flag before the correlator sets its properties, faultToTopo is instantiated
     * before its init call, and this object registers with the event manager only after the
     * correlator and filters are ready.
     */
    public void initialize()
    {
        if(isInitialized)
        {
            return;
        }
        try{
            AlertSessionBE.printCommand = this.printcmd;

            setUpLogger();
            publishAlertAPI();
            this.setFaultToTopoImpl();
            comapi.setBatchUpdate(batchUpdate);
            initCorrelator();
            if(faultToTopo != null)
            {
               faultToTopo.init(this);
            }
            setUpParsersAndFilters();
            emgr.addObserver(this);
        }
        catch(Exception anye){
            // Any failure is logged and initialization continues, so the object is still marked
            // initialized and scheduled.
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in initializing Fault Manager. Shut down and restart WebNMS server.  Please report the following StackTrace to ")+NmsUtil.GetString("support@vendor.example"), anye);
        }
        // Created before the hot-standby check because postFailOverNotification and
        // setAlertWindowSize schedule it later.
        winSync = new WindowSync();

        // Set even when setup threw, so a second call does not retry any step.
        isInitialized = true;

        // A hot-standby server starts no periodic tasks here; preFailOverNotification starts event
        // processing and postFailOverNotification starts UpdateStatus and WindowSync.
        if(!NmsUtil.isHotStandbyEnabled())
        {
            UpdateStatus us = new UpdateStatus();
            us.schedule();
            winSync.schedule();
            // Schedules publication of the filter API one second later on the fault scheduler.
            populateDB();
            schedule();
        }
        else
        {
	        publishAlertFilterAPI();
        }

    }
    /**
     * Registers the alert API with NmsUtil, binds it in the RMI registry when rmiBind is set, and
     * publishes a CORBA wrapper when EnableCORBA is on; any failure is logged.
     */
    private void publishAlertAPI()
    {
        try
        {
            alertapi = new AlertAPIImpl(this);
            NmsUtil.setAPI("AlertAPI",alertapi);
            if(PureServerUtilsBE.rmiBind){
            RMIUtil.bindObjectInRegistry(alertapi,"AlertAPI",true);
            }
			//exporting object for CORBA clients
			if(ServerConfig.getInstance().getBool("EnableCORBA"))
		        {
		        AlertAPI_CIImpl alertapi_ciimpl = new AlertAPI_CIImpl(alertapi);
                                CorbaNamingServiceUtil.publishWithNamingService( NmsCorbaMain.getInstance().getNmsContext(), "AlertAPI", ServerConfig.getInstance().getString("RootContextName"), alertapi_ciimpl.getTieRef());
                        }
                }
                catch(Exception e)
                {
		        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AlertAPI instantiation error:")+e.getMessage(),e);
                }
   }
    /**
     * One cycle of the event loop: processEvents fills outQ (batch mode flushes its own output
     * through notifyAlertLogger), the remaining outQ entries are logged and announced, queues are
     * emptied, source-deletion actions and periodic cleanup run, and the task reschedules itself.
     */
    public void run()
    {


        try {
            isFmgrScheduled = true;
            processEvents();

            // Update the alert log and notify the observers
            if(outQ.size() > 0)
            {
                logger.update(this,outQ,true);
                try
                {
                   if(this.startCounter)
                   {
                       // The static counter counts only entries flushed here, and only while
                       // enableCounter(true) is in effect.
                       FaultMgr.noofAlertsProcessed = FaultMgr.noofAlertsProcessed+outQ.size();
                   }
                   alertNotifier.notify(outQ);
                   notifyListeners(43,null,alertsVector,null);
                }
                catch(Exception e){
                   NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
                 }

            }
            // Emptied on every path so the next cycle never announces the same alerts twice.
            outQ.removeAllElements();
            alertsVector.removeAllElements();

            // Alerts of objects reported through addOnDeletingMOVector are deleted or cleared
            // here, once per cycle.
            actionOnDeletingMO();
            //check if delete has to be done
            if((EventMgr.ALERT_DELETE_INTERVAL > 0) && ((firstTime && (System.currentTimeMillis() > (lastDelCheck+3600000))) ||
                    (!firstTime && (System.currentTimeMillis() > (lastDelCheck+EventMgr.ALERT_DELETE_INTERVAL)))))
            {
               // With ALERT_DELETE_INTERVAL at 86,400,000 ms the first cleanup runs one hour after
               // construction and then every 24 hours; firstTime switches the test from the fixed
               // hour to the interval.
               cleanAlerts(EventMgr.ALERT_DELETE_INTERVAL);
               lastDelCheck = System.currentTimeMillis();
               firstTime = false;
            }

          }
          catch(UserTransactionException usrExp){
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException in Fault Manager run Method "), usrExp);
                    // On failure the pending output is discarded so a half-processed cycle is not
                    // re-sent.
                    outQ.removeAllElements();
                    alertsVector.removeAllElements();
          }
          catch(Exception anyexc){
             NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in Fault Manager thread ")+anyexc,anyexc);
             outQ.removeAllElements();
             alertsVector.removeAllElements();
          }
          // Cleared before rescheduling so cleanUp's wait loop can end.
          isFmgrScheduled = false;
          //reschedule the task
          if(!shutDownFlag)
              schedule();
    }

    /**
     * Queues this object on the fault scheduler 100 ms ahead; since each run ends by calling it
     * again, one chain of cycles runs at a time.
     */
    void schedule()
    {
       EventMgr.faultScheduler.scheduleTask(this,System.currentTimeMillis()+100);
    }

	/**
	 * Splits the copied queue into slices of batchSize. With 130 events and batchSize 60,
	 * iterationSize is (129/60)+1 = 3, giving slices 0–59, 60–119 and 120–129, the last one
	 * handled by the shorter loop. checkAndAddEventInVector may flush a slice early when a key
	 * repeats.
	 */
	private void processBatchEvents(ArrayList copy) throws UserTransactionException, Exception
	{
          int totalSize = copy.size();
          if(totalSize == 0)
          {
	     return;
          }
          int iterationSize = ((totalSize - 1)/batchSize) + 1;
          for(int i=0;i<iterationSize;i++)
          {
	     int loopCount = (i*batchSize);
	     Vector eventVector = new Vector();
	     Vector keyVector = new Vector();
	     if(i == (iterationSize - 1))
	     {
               for(int j=loopCount;j<totalSize;j++)
	       {
                  Event evt = (Event)copy.get(j);
                  checkAndAddEventInVector(evt,eventVector,keyVector);
	       }
	     }
             else
	     {
                for(int j=loopCount;j<(loopCount+batchSize);j++)
	        {
                  Event evt = (Event)copy.get(j);
                  checkAndAddEventInVector(evt,eventVector,keyVector);
                }
	     }
	     processEventVector(eventVector,keyVector);
	  }
	}

	/**
	 * Takes a write lock for each key; keys that time out are logged and left out of the table, so
	 * later lookups for them return null.
	 */
	private Hashtable getLockTable(Vector keyVector)
	{
           Hashtable lockTable = new Hashtable();
           for(int i=0;i<keyVector.size();i++)
	   {
	      String key = (String)keyVector.elementAt(i);
              try
	      {
                Object lock = getLockObjectId(key,getAlertLockTimeout());
	        lockTable.put(key,lock);
	      }catch(TimeoutException ee)
	      {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Failed to lock Alert within default time out while batch update ") +key, ee);
	      }
           }

	   return lockTable;
	}

	/**
	 * Reads the stored properties of all keys in one call, then correlates each event: no stored
	 * row gives a new alert unless the event is a clear, a stored row gives an updated alert built
	 * from a clone. Survivors go through processAlert and are flushed together. On any exception
	 * every held lock is released and the exception is rethrown wrapped.
	 */
	private void processEventVector(Vector eventVector,Vector keyVector)throws Exception
	{
       Hashtable lockTable = null;
	   if(alertLock)
	   {
              lockTable = getLockTable(keyVector);
	   }
	      try
	      {
                 Hashtable resultFromDB = comapi.getBatchAlerts(keyVector);
                 int vecSize = keyVector.size();
                 // keyVector holds each key once (checkAndAddEventInVector guarantees it), so
                 // every key is correlated once per call and eventVector lines up with it by
                 // index.
                 for(int i=0;i<vecSize;i++)
                 {
                    Alert a = null;
                    String key = (String)keyVector.elementAt(i);
		            Event fail = (Event)eventVector.elementAt(i);
		            Properties prop = (Properties)resultFromDB.get(key);
		            if(prop == null)
		            {
		               // A clear event for a key with no stored alert produces nothing; a stays
		               // null and its lock is released below.
		               if(!SeverityInfo.getInstance().isClear(fail.getSeverity()))
				       {
				          a = passThroughCorrelator(fail,prop,null,1); //create New Alert
				       }
		            }
                    else
		            {
	    				 //update the alert
                         if(fetchPropsFromDB)
		                 {
			              a = passThroughCorrelator(fail,prop,null,2);
		                 }
                         else
		                 {
	    		              a = passThroughCorrelator(fail,null,null,2); //pass null as the old alert
		                 }
		                 if(a == null)
		                 {
                             NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Invalid return value from EventToAlertCorrelator. old Alert can't return null. Discarding Alert in BatchUpdate"),null);
                             if(alertLock)
                             {
                                 Object lock = lockTable.get(key);
                                 unlock(lock,key);
			                 }
                             continue;
			             }
                         // The clone is the pre-update state that processAlert places in the outQ
                         // entry.
                         oldAlert = (Alert)a.clone(); //cloning it
	    			     a = passThroughCorrelator(fail,prop,a,3);
			             if(a != null)
			             {
			                 updateFlag = true;
			             }
			        }
                    if(a == null)
		            {
	    	            if(alertLock)
		                {
		                   Object lock = lockTable.get(key);
			               unlock(lock,key);
		                }
    		        }
	    	        else
		            {
		                if(alertLock)
		                {
			                 Object lock = lockTable.get(key);
			                 // A key whose lock timed out in getLockTable has no entry, and its
			                 // alert is skipped.
			                 if(lock == null)
			                 {
			                     continue;
			                 }
			                 a.setLockId(lock);
		                }
                        setUserProperties(a,fail);
                        // A fresh table is passed because the repeated-key check it serves belongs
                        // to the non-batch path.
                        processAlert(a,new Hashtable());
    		        }
                }
	      // Flushing once per vector means a later vector holding the same key again is correlated
	      // after this one's results have gone to the alert log.
	      notifyAlertLogger();
          }
	      catch(Exception e)
	      {
                 if(alertLock && lockTable != null)
	         {
                    Enumeration en = lockTable.keys();
                    while(en.hasMoreElements())
		            {
			             String objKey = (String)en.nextElement();
			             Object lock = lockTable.get(objKey);
                         unlock(lock,objKey);
		            }
		         }
	         throw new Exception(e);
	      }
	}

	/**
	 * Operation 1 creates an alert, 2 asks the correlator for the existing alert, 3 builds the
	 * updated alert from a clone of oldAlert. Entity and owner always come from the event. A
	 * correlator exception or a null result returns null; any other operation value also returns
	 * null.
	 */
	private Alert passThroughCorrelator(Event fail,Properties prop,Alert oldAlert,int operation)
	{
	  Alert a = null;
	  if(operation == 2)
	  {
	    try
	    {
  	      a = corr.getAlert(fail,prop);
	    }
	    catch(Exception ee)
	    {
	      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(" Exception in EventToAlertCorrelator Discarding Alert Update"),ee);
	      return null;
	    }
	    if(a == null)
	    {
	      return null;
	    }
	    a.setEntity(fail.getEntity());//overwritting the entity set by the user with event entity
	    a.setOwnerName(fail.getOwnerName());
	  }
	  else if(operation == 1)
	  {
	    try
	    {
	       a = corr.createNewAlert(fail);
	    }
	    catch(Exception ee)
	    {
	      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(" Exception in EventToAlertCorrelator. Discarding new Alert "),ee);
	      return null;
	    }
	    if(a == null)
	    {
	      return null;
	    }
	    a.setEntity(fail.getEntity());//overwritting the entity set by the user with event entity
	    a.setOwnerName(fail.getOwnerName());
   	    // The special-purpose previous severity marks a new alert; addAlertHistoryIfNeeded tests
   	    // for it to write a creation note rather than an update note.
   	    a.setPreviousSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
            a.setCreateTime(fail.getTime());
	    a.setModTime(fail.getTime());
            a.setId(fail.getId());
	  }
	  else if(operation == 3)
	  {
            try
            {
               // A clone is passed so the correlator cannot change oldAlert, whose severity,
               // group, create time and picker are copied back below.
               a = corr.createUpdatedAlert(fail,(Alert)oldAlert.clone());
            }
	    catch(Exception ee)
	    {
               NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(" Exception in EventToAlertCorrelator. Discarding updated Alert "),ee);
               return null;
	    }
	    if(a == null)
	    {
	      return null;
	    }
	    a.setEntity(fail.getEntity());//overwritting the entity set by the user with event entity
	    a.setOwnerName(fail.getOwnerName());
	    // The old severity becomes the previous severity, which processAlert and the history note
	    // show as "from" in an update.
	    a.setPreviousSeverity(oldAlert.getSeverity());
                a.setGroupName(oldAlert.getGroupName());
                a.setId(fail.getId());
                a.setCreateTime(oldAlert.getCreateTime());
                a.setModTime(fail.getTime());
                a.setWho(oldAlert.getWho());
	   }
	   return a;
	}

	/**
	 * Keys combine entity and owner. A new key is appended; a repeated key first flushes the
	 * vectors collected so far. For events A, B, A, the pair [A, B] is processed when the second A
	 * arrives, which then starts a fresh vector and is correlated against the alert the first A
	 * produced.
	 */
	private void checkAndAddEventInVector(Event fail,Vector eventVector,Vector keyVector)throws Exception
	{

	    String failEntity = NmsUtil.getKey(fail.getEntity(),fail.getOwnerName());
   	    if(!keyVector.contains(failEntity))
            {
	         eventVector.add(fail);
		keyVector.add(failEntity);

		return;
       	    }
        // an event for a key already in this batch: flush the batch first
        processEventVector(eventVector,keyVector);
	    eventVector.clear();
	    keyVector.clear();
	    eventVector.add(fail);
	    keyVector.add(failEntity);
	}

    /**
     * Takes the whole queue, then in non-batch mode builds, filters and queues one alert per
     * event; batch mode hands the copy to processBatchEvents. Failures are logged, and whatever
     * reached outQ is still flushed by run().
     */
    void processEvents()
    {
       int count = inQ.size();
       if(count <= 0)
       return;
       ArrayList inQCopy = null;
       synchronized(inQ)
       {
	// Swapping the list lets producers keep adding to a new list while this copy is processed
	// without holding the lock.
	inQCopy = inQ;
	inQ = new ArrayList();
       }
       synchronized(tempInt){//wake up the threads waiting in update()
	 tempInt.notifyAll();
       }
       try
       {
          // Re-read because events may have been added between the first size check and the swap.
          count = inQCopy.size();
          if(isBatchUpdate())
	  {
             processBatchEvents(inQCopy);
	  }
	  else
	  {
           Hashtable tempTable = new Hashtable();
           for(int i=0; i<count; i++)
           {
	           Event evt = (Event)inQCopy.get(i);
               if (evt != null)
      	       {
		           Alert a = null;
		           // If this round already produced an alert for the same key, outQ is flushed
		           // first so createAlert reads the stored alert as updated.
		           checkAndNotifyAlertLogger(evt,tempTable);
		           a = createAlert(evt);
		           processAlert(a,tempTable);
               }//end of if evt!=null
           }//end of for
          }//end of else
        }catch(UserTransactionException usrExp) {
		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in processEvents "),usrExp);
 	}
        catch(RemoteException reme){
             NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in processEvents "),reme);
        }
        catch(Exception e){
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in processEvents "),e);
        }

    }//end of processEvents()

	/**
	 * Runs the alert through the filters, then builds its outQ entry: updates carry Boolean.TRUE
	 * and the old alert and are audited as update, clear or delete; new alerts that are clear or
	 * special-purpose are dropped. A surviving alert is cloned into tempTable; a filtered-out one
	 * has its key's lock cleared. updateFlag is reset on every path.
	 */
	private void processAlert(Alert a,Hashtable tempTable)
	{
	 if(a != null)
         {
          // Taken before filtering because the filters may return null.
          String tempKey = a.getKey();
          a = passThroughFilters(a);
          if(a != null)
          {
            // The event reference is removed before the alert is logged and announced.
            a.setEvent(null);
            Vector vect = new Vector(3);
            vect.addElement(a);
            alertsVector.addElement(a);
            String logStr = "";
            if(updateFlag)
            {
               vect.addElement(new Boolean(true));
               if(oldAlert != null)
               {
                  vect.addElement(oldAlert);
                  oldAlert = null;
               }
               updateFlag = false;
               Date dd = new Date(a.getModTime());
               String alertHistory = null;
               // With clearDelete on, an update to the clear severity is stored as a deletion,
               // shown by the special-purpose severity and an "Alert Deleted" history note.
               if(clearDelete && a.getSeverity() == SeverityInfo.getInstance().getClear())
               {
		  a.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
                  alertHistory = NmsUtil.GetString("Alert Deleted");
                  logStr = new String("Delete:  At "+dd+". from "+severityStr(a.getPreviousSeverity()));
               }
               else if(SeverityInfo.getInstance().isClear(a.getSeverity()))
               {
               	  logStr = new String("System Clear: "+dd);
               }
               else
               {
               	  logStr = new String("Update:  At "+dd+". "+severityStr(a.getSeverity()
                      )+" from "+severityStr(a.getPreviousSeverity()));
               }
               try
               {
                  this.addAlertHistoryIfNeeded(a,alertHistory);
               }
               catch(Exception e)
               {
                  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while adding Alert history object. "),e);
               }
               NmsLogMgr.ALERT_AUDITUSER.log(logStr+". Alert: "+a,1);
            }
            else
            {
               // A new alert that is already clear or deleted after filtering is neither logged,
               // queued nor added to tempTable.
               if(SeverityInfo.getInstance().isClear(a.getSeverity()))
               {
			    return;
               }
               if(a.getSeverity() == SeverityInfo.getInstance().getSpecialPurposeSeverity())
               {
                    return;
               }
               try
               {
                 this.addAlertHistoryIfNeeded(a,null);
               }
               catch(Exception e)
               {
                  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while adding Alert history object. "),e);
               }
               logStr = new String("New Alert generated : "+
                              new Date(a.getModTime()));
               NmsLogMgr.ALERT_AUDITUSER.log(logStr+" "+
		   severityStr(a.getSeverity())+". Alert: "+a, 1);
            }
            outQ.addElement(vect);
            // A clone is stored so later changes to the queued alert do not alter what
            // checkAndNotifyAlertLogger compares against.
            tempTable.put(a.getKey(),a.clone());
          }//end of if(a != null)
          else{
              try
              {
                 // Keys containing "NULL" are cut at that text and then at the first tab; for
                 // "router1\tNULL" the lock key becomes "router1".
                 if(tempKey.indexOf("NULL") != -1)
                 {
                     tempKey = tempKey.substring(0,tempKey.indexOf("NULL"));
                     if(tempKey.indexOf("\t") != -1)
                     {
                         tempKey = tempKey.substring(0,tempKey.indexOf("\t"));
                     }
                     tempKey.trim();
                 }
                 // Clears lock type 3 on the normalized key so a filtered-out alert does not keep
                 // its key locked.
                 clearLockForObject(tempKey,3);
              }catch(Exception re)
              {
	          NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while clearing lock for object ")+tempKey,re);
              }
              updateFlag = false;
          }
      }//end of if(a != null)
      else
      {
	      updateFlag = false;
      }
	}

	/**
	 * Logs and announces everything in outQ, then empties both output queues whether or not that
	 * succeeded.
	 */
	private void notifyAlertLogger()
	{
	  if(outQ.size() > 0)
	  {
	  try
	  {
	    logger.update(this,outQ,true);
	    //send notifications
	    alertNotifier.notify(outQ);
	    //send notifications to the alertActionListeners
            notifyListeners(43,null,alertsVector,null);
	  }
	  catch(Exception e) {
	    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
	  }

	  }

	 outQ.clear();
	 alertsVector.clear();

	}

	/**
	 * When tempTable already holds an alert for the event's key, pending output is flushed and the
	 * table forgotten, so each flush carries at most one alert per key.
	 */
	private void checkAndNotifyAlertLogger(Event evt,Hashtable tempTable) throws RemoteException, RuntimeException
	{
		try
		{
    		   String failEntity = NmsUtil.getKey(evt.getEntity(),evt.getOwnerName());

	    	Object alert = tempTable.get(failEntity);
	        if(alert != null)
	        {
                notifyAlertLogger();
		       tempTable.clear();
				}
		}catch(RuntimeException runExp)
		{
	    	throw runExp;
		}

	}

  /*This method forwards the alert to the alert history , depending upon the server properties */
	private void addAlertHistoryIfNeeded(Alert a,String actionByNMS) throws UserTransactionException
    {
     // History is written only while CREATE_ALERT_HISTORY is on.
     if(wantAlertHistory)
     {
        AlertHistory altHistory = null;
		if(actionByNMS == null)
		{
           // A special-purpose previous severity identifies a new alert, which gets a creation
           // note with its severity, source and message.
           if(a.getPreviousSeverity() == SeverityInfo.getInstance().getSpecialPurposeSeverity())
		    {
				       altHistory = new AlertHistory();
				       altHistory.setEntity(a.getEntity());
				       altHistory.setModTime(a.getModTime());
				       altHistory.setOwnerName(a.getOwnerName());
				       altHistory.setNotes(MessageFormat.format(NmsUtil.GetString("Severity : {0}. Source : {1}. Message : {2}"),new String[]{a.severityStr(),a.getSource(),a.getMessage()}));
    		}
      	    else
	        {
		        // Other updates get a "from … to …" note built from the previous and current
		        // severity.
		        altHistory = createAlertHistory(a);
		        altHistory.setNotes(MessageFormat.format(NmsUtil.GetString("Update : From {0} to {1}. Source : {2}. Message : {3}"),new String[]{FaultUtil.severityStr(a.getPreviousSeverity()),FaultUtil.severityStr(a.getSeverity()),a.getSource(),a.getMessage()}));
				}
		}
	    else
		{
		    // A caller-supplied text, such as a clear or delete message, becomes the whole note.
		    altHistory =  createAlertHistory(a,actionByNMS);
		}

       // Storage failures are only logged, while transaction exceptions propagate so the caller's
       // transaction can react.
       try{
           comapi.addObject(true,altHistory);
       }
       catch(UserTransactionException userTran)
       {
	     throw userTran;
	   }
       catch(NmsStorageException nmse)
       {
             NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Storage Exception while adding Alert History Object during alert updation operation - "),nmse);
        }
		catch(Exception ex)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while adding Alert History Object during alert updation operation - "),ex);
        }
    }
	}
	/**
	 * "none" keeps everything, "both" removes history and annotations, "history" removes history
	 * only, and any other value removes annotations only.
	 */
	private void actionOnDeletingAlert(Alert alt) throws NmsStorageException,UserTransactionException
    {
	      if(onDeletingAlert.equalsIgnoreCase("none"))
	      {
	         return;
	      }
	      else if(onDeletingAlert.equalsIgnoreCase("both"))
		{
			   deleteAlertHistoryAndAnnotation(alt.getKey());
		}
	    else if(onDeletingAlert.equalsIgnoreCase("history"))
		{
               deleteAlertHistory(alt.getKey());
		}
	    else
	    {
               deleteAlertAnnotation(alt.getKey());
		}
	 }
    /**
    * Unexports the remote APIs and stops the fault manager. On a graceful shut down the
    * queued events and alerts are processed first.
    */
    public void cleanUp() {
        // The remote APIs are unexported first so no new client requests arrive during shutdown;
        // failures are logged.
        try {
            UnicastRemoteObject.unexportObject(alertapi,true);
        }catch (Exception e) {
	        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in unexporting the remote object alertapi: ")+ e, null);
        }
        try {
            UnicastRemoteObject.unexportObject(alertFilterAPI,true);
        }catch (Exception e) {
	        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in unexporting the remote object alertFilterAPI: ")+ e, null);
        }

        // Set before waiting so the running cycle does not reschedule itself.
        shutDownFlag = true;
        // Polls every 500 ms until the current run() has finished.
        while(isFmgrScheduled){
            try
              {
                Thread.sleep(500);//wait for the continuation of fmgr run
              }
              catch(Exception e)
              {

              }
        }
        // Drains the queues by calling run() directly; with shutDownFlag set, those calls do not
        // reschedule.
        while(gracefulShutDown && (inQ.size() > 0 || outQ.size() > 0)){
            //process the unprocessed events and alerts

            run();
            try
            {
                Thread.sleep(500);
            }
            catch(Exception e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(" Exception while shut down the server ")+ e, e);
            }
        }
        NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("FaultMgr shut down gracefully."),2);

    }
  /* routine to pass through all the filters*/

    private Alert passThroughFilters(Alert a){
        if(a == null){
            return null;
        }
        // With no filters loaded, the alert is returned untouched.
        if(filters.size() == 0)
        {
            return a;
        }
        // Key, lock id and previous severity are saved so no filter can change them; they are
        // restored once filtering ends.
        String entity = a.getEntity();
        Object lockId = a.getLockId();
        int previousSeverity = a.getPreviousSeverity();
        try {
            Enumeration fe = filters.elements();
            while(fe.hasMoreElements()){
                AlertFilter af = (AlertFilter)fe.nextElement();
                // A filter returning null drops the alert and stops the chain.
                a = af.doFilter(a);
                 if(a == null) {
                    break;
                }
                // A filter that changed the key has the entity reset to the saved value.
                if(!((a.getKey()).equals(entity)))
                {
                  NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("User not allowed to change the alert's Key:Ignoring the change"), 2);
                  a.setEntity(entity);
                }
            }
           }catch (Exception anye) {
            // A filter exception is logged, and the alert as returned by the last successful
            // filter is kept.
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(" Exception passing through alert filters ")+ anye, anye);
        }
        if(a != null)
        {
          a.setLockId(lockId);
          a.setPreviousSeverity(previousSeverity);
        }
        return a;
    }

    /**
     * Locks the key when alertLock is on, reads the stored row, and asks the correlator for an
     * existing alert; with no existing alert a non-clear event creates one, otherwise an updated
     * alert is built and updateFlag set. Every path that returns null releases the lock; a
     * returned alert carries it.
     */
    private Alert createAlert(Event fail)
    {
        Alert a = null;
                String failentity = NmsUtil.getKey(fail.getEntity(),fail.getOwnerName());
				Object lock = null;
				if(alertLock)
            	{
					try
					{

 	                   		lock = getLockObjectId(failentity,getAlertLockTimeout());
					}catch(TimeoutException ee)
					{
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Failed to lock Alert within default time out single update ") +failentity, ee);
						return null;
					}
				}
    		Vector vect = new Vector();
    		vect.addElement(failentity);
	    	Hashtable table = comapi.getBatchAlerts(vect);
		Properties prop = null;
		if(table != null)
		{
		   prop = (Properties)table.get(failentity);
		}
 		// With fetchPropsFromDB off the correlator is always asked, with null properties when no
 		// row exists; with it on, only keys that have a stored row are looked up.
 		if(!fetchPropsFromDB || (prop != null))
	    	{
				//If the user specified his properties to get, then the Alert will become null only if those properties are not found in DB
    			a = passThroughCorrelator(fail,prop,null,2);
		    } 
		// A stored row with no alert from the correlator is treated as an error and the event
		// discarded rather than a second alert being created.
		if((a == null) && (prop != null))
			{
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Invalid return value from EventToAlertCorrelator. oldAlert can't return null. Discarding Alert"),null);
				if(alertLock)
                unlock(lock,failentity);
				return null;		
	    	}
			if(a == null)
			{
	    		  if(!SeverityInfo.getInstance().isClear(fail.getSeverity()))
			  {
	    			a = passThroughCorrelator(fail,prop,null,1); //create New Alert
				}
			}else
		    {
	    		// The clone is the pre-update state later placed in the outQ entry; updateFlag is
	    		// raised only if the update survives correlation.
	    		oldAlert = (Alert)a.clone(); //cloning it
	    		a = passThroughCorrelator(fail,null,a,3);
				if(a != null)
			        {
	    			    updateFlag = true;
				}
			}
			if(a == null)
		    {		
				if(alertLock)
                unlock(lock,failentity);
				return null;
			}
						
	        if(alertLock)
	        {
            	a.setLockId(lock);
	    	}
	        setUserProperties(a,fail);
       return a;
    }

    /**
     * Always attaches the event to the alert; in batch mode nothing else happens. "append" copies
     * each event property onto the alert, overwriting equal keys, while "latest" first removes all
     * alert properties so only the event's remain. Other values leave the alert's properties as
     * they are.
     */
    private void setUserProperties(Alert a,Event fail)
    {
        a.setEvent(fail);
	    if(isBatchUpdate())
		return;
        if((userProperties.trim()).equalsIgnoreCase("append")){
	    //append user properties
            Properties eventUserProp = fail.getUserProperties();

            if (eventUserProp != null){
	    	Enumeration eee = eventUserProp.keys();
		while (eee.hasMoreElements()){
		    String key = (String)eee.nextElement();
                                a.setUserProperty(key, fail.getUserProperty(key));
		    }
            }
        }
	else if((userProperties.trim()).equalsIgnoreCase("latest")){
	    //overwrite the existing user properties if any
            Properties eventUserProp = fail.getUserProperties();
	    Properties alertUserProp = a.getUserProperties();
	    if (alertUserProp != null){
	    	Enumeration eee = alertUserProp.keys();
		while (eee.hasMoreElements()){
		    String key = (String)eee.nextElement();
		    a.removeUserProperty(key);
		}
	    }
            if (eventUserProp != null){
	    	Enumeration eee = eventUserProp.keys();
	    	while (eee.hasMoreElements()){
		    String key = (String)eee.nextElement();
                                a.setUserProperty(key, fail.getUserProperty(key));
		}
	    }
	}
    }

    /**
     * Returns false for a null alert, missing entity or source, a special-purpose or
     * no-criticality severity, or no stored alert; otherwise it records the change against the
     * stored version, writes history, notifies and returns true. Storage, transaction and access
     * exceptions propagate.
     */
    boolean  updateAlert(Alert alert,String userName,boolean dealWithLock) throws AccessDeniedException,TimeoutException,UserTransactionException,RemoteException,NmsStorageException{

      boolean retVal = false;
        if(alert == null){
            return retVal;
        }
    	String entity = alert.getEntity();
    	String source = alert.getSource();
	if(entity == null || source == null){
	     return retVal;
	}
	try
    	{
	    if(dealWithLock)
	    {
		// The write-permission check runs only when the caller asks for it and locking is enabled.
		if(alertLock)
		    checkForAccess(alert);
	    }
                if(alert.getSeverity() ==  SeverityInfo.getInstance().getSpecialPurposeSeverity())
                {
                   return retVal;
                }
                if(SeverityInfo.getInstance().isNoCriticality(alert.getSeverity()))
                {
                  return retVal;
                        }
                        Alert previousAlert = null;
                        try{
            previousAlert = (Alert)comapi.getObject(alert.getKey());
        }catch(UserTransactionException usrExp)
        {
           throw usrExp;
        }
        catch(NmsStorageException nmse)
        {
             throw nmse;
        }
        catch(Exception ex)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown while accessing the Alert object from Database in updateAlert "),ex);
        }
            if(previousAlert == null){
                    return retVal;
                }
                // The stored alert's severity becomes the previous severity, so the audit line
                // reads from the database state and not from the caller's copy.
                alert.setPreviousSeverity(previousAlert.getSeverity());
                alert.setModTime(System.currentTimeMillis());
                // A caller name stored in the "<ALERTAPIUSERNAME>" property overrides userName and
                // is removed before the alert is logged.
                if(alert.getUserProperty("<ALERTAPIUSERNAME>")!=null) {
                        userName=alert.removeUserProperty("<ALERTAPIUSERNAME>");
                }
    	    	Vector vect = new Vector(3);
    		vect.addElement(alert);
    		vect.addElement(new Boolean(true));
    		vect.addElement(previousAlert);
    		Vector parent = new Vector(1);
    		parent.addElement(vect);
		Vector updateforlog = parent;
    		// removeLock is false, so the alert log keeps any lock the caller holds.
    		logger.update(this,updateforlog,false);
		String logStr = new String("Update: from "+severityStr(alert.getPreviousSeverity())+" to "+
				  severityStr(alert.getSeverity())+" at "+
				  new Date(alert.getModTime())+". Alert: ");
		NmsLogMgr.ALERT_AUDITUSER.log(logStr+alert,1);
		this.addAlertHistoryIfNeeded(alert,null);
    		try{
    			//send notifications
    			alertNotifier.notify(parent);
    			notifyListeners(41,userName,alert,null);
		}
    		catch(Exception e){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
		}
    	}
    	catch(UserTransactionException usrExp) {
	    	throw usrExp;
	}
	catch(NmsStorageException nmse)
	{
	     throw nmse;
	}
	catch (AccessDeniedException acExp)
	{
		throw acExp;
	}
         retVal = true;
        return retVal;

    }
  /**
   * The <code>pickup</code> method is used to pick up the
   * the particular <code> Vector </code> of alerts (alert objects or keys) for the given <code> who</code>.
   * Alerts which are already picked up are unpicked.
   *<p>
   * A AlertAnnotation object is created and added to the DB
   * @see AlertAPI
   * @see unPickAlert
   *
   */
   public void pickupAlert(Vector v,String who, boolean dealWithLock)throws UserTransactionException,RemoteException,NmsStorageException
   {
			// Nothing happens for an empty list or an empty picker name.
			if(v == null || v.size() == 0)
				return;
			if(who == null || who.equals(""))
				return;
		    Vector updateForLog = new Vector();
		    Vector pickupVector = new Vector();
            Vector unpickupVector = new Vector();
   	    Alert alt = null;

	    for(int i=0;i<v.size();i++)
      	    {
		// Elements may be alerts or keys; keys are fetched, locked for up to 5 when both
		// dealWithLock and alertLock are set, and anything else is skipped.
		Object obj = v.elementAt(i);
	        if(obj instanceof Alert)
		{
		    alt = (Alert)obj;
		}
		else if(obj instanceof String)
		{
		    if(dealWithLock && alertLock)
		    {
				    try
				    {
                        		alt = getAlertWithLock((String)obj,5);
				    }
				    catch(TimeoutException exe)
                            {
				        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException thrown while locking for the Alert object")+obj+NmsUtil.GetString(" in faultMgr.pickupAlert for vector of objects "), exe);
				        continue;
				    }
		    }
		    else
		    {
					try
					{
				    	alt = getAlert((String)obj);
				   	}
				   	catch(Exception e)
				   	{
					        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown while getting the Alert object")+obj+NmsUtil.GetString(" in faultMgr.pickupAlert for vector of objects "), e);
					        continue;
					}
		    }
		}
                else
                {
                    continue;
                }

     	    	if(alt != null)
	        {
        	    // An alert that already has a picker is unpicked instead, through unPickAlert,
        	    // which logs and notifies it itself; here it is only listed for the unpick
        	    // notification.
        	    if(alt.getWho() != null && !alt.getWho().equals(""))
		    {
			//already picked up, so unpick it
                            try{
			    		unPickAlert(alt,who,dealWithLock,true);
			    }
			    catch(AccessDeniedException acc)
			    {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.unpickAlert ")+alt, acc);
				return;
			    }
			    catch(UserTransactionException usrExp)
			    {
				throw usrExp;
			    }
			    catch(NmsStorageException nmse)
			    {
				throw nmse;
			    }

			    unpickupVector.addElement(alt);
            	    }
		    else
		    {

                                // Cloned before the change so the log entry carries the pre-pickup
                                // state next to the picked alert.
                                Alert lastAlert = (Alert)alt.clone();
                        alt.setWho(who);
						alt.setNotes("Picked");
			            alt.setModTime(System.currentTimeMillis());
			   	String pickUpNotes=NmsUtil.GetString("Picked up")+" ";
				AlertAnnotation altan = createAlertAnnotation(alt,who,pickUpNotes);
                        Vector vect = new Vector(4);
    			vect.addElement(alt);
    			vect.addElement(new Boolean(true));
    			vect.addElement(lastAlert);
    			// The fourth element repeats the severity, matching the layout built by
    			// createVectorForUpdate.
    			vect.addElement(new Integer(alt.getSeverity()));
    			updateForLog.addElement(vect);
                        pickupVector.addElement(alt);

                                try{
                                        comapi.addObject(true,altan);
                        }
                        catch(NmsStorageException nse)
                        {
                            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation while picking up the Alert - pickup(Vector, String)"), nse);
                        }
                        catch(Exception ex)
                        {
			    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation while picking up the Alert - pickup(Vector, String)"), ex);
			}

                        }

           		}
        	}
    		try{
                    // All pickups go to the alert log and observers in one call; pickups and
                    // unpicks reach the listeners under operation codes 39 and 40.
                    if(updateForLog.size() > 0)
                    {
           	        logger.update(this,updateForLog,true);
                        alertNotifier.notify(updateForLog);
                    }
                    if(pickupVector.size() > 0)
                    {
                        notifyListeners(39,who,pickupVector,null);
                    }
                    if(unpickupVector.size() > 0)
                    {
                        notifyListeners(40,who,unpickupVector,null);
                    }
    		}
    		catch(UserTransactionException usrExp){
	        	throw usrExp;
    		}
    		catch(NmsStorageException nmse)
    		{
	        	throw nmse;
    		}
    		catch(Exception e){
              		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
    		}
   }


    /**
     * Toggles the pick state of one alert with lock checks and lock release, then returns the
     * properties of a fresh annotation describing the result. That annotation is only built here;
     * the stored one is written by pickupAlert or unPickAlert.
     */
    Properties getAnnotationAfterPickup(Alert alert,String who) throws TimeoutException,UserTransactionException,RemoteException,NmsStorageException
    {
	   if(alert == null)
           return null;

	   try
	   {
           if(alert.getWho() == null || alert.getWho().equals(""))
           {
     	           try
		       {
		            pickupAlert(alert,who,true,true);
		       }
		       catch(UserTransactionException usrExp)
		       {
		            throw usrExp;
		       }
		       catch(NmsStorageException nmse)
		       {
		            throw nmse;
		       }
		       catch(AccessDeniedException acc)
		       {
		          NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.getAnnotationAfterPickup ")+alert, acc);
		          return null;
		       }
			   AlertAnnotation altan = createAlertAnnotation(alert,who,NmsUtil.GetString("Picked Up"));
			   return altan.getProperties();
	    }
		else
		{
			// UnPick and return
				try
				{
   			   		unPickAlert(alert,who,true,true);
				}
				catch(AccessDeniedException acc)
				{
        				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.getAnnotationAfterUnpickkAlert ")+alert, acc);
          			return null;
       		    }
		        catch(UserTransactionException usrExp)
		        {
		        throw usrExp;
		        }
				catch(NmsStorageException nmse)
				{
						throw nmse;
				}
				AlertAnnotation altan = createAlertAnnotation(alert,who,NmsUtil.GetString("Unpicked"));
				return altan.getProperties();
	    }
	   }
	   catch(UserTransactionException usrExp)
	   {
		   throw usrExp;
	   }
	   catch(TimeoutException tmExp)
	   {
		   throw tmExp;
	   }
    }

   /**
    * Uses only the first key in entities; any lookup or toggle failure, or a missing alert, gives
    * null, and success gives the annotation properties as text.
    */
   public String tempPickupAlert(Vector entities,String who)
   {


	    if(entities == null || entities.size() == 0)
		{
			return null;
		}
    	    if(who == null || who.equals(""))
	    {
			return null;
	    }
	    String key = (String)entities.elementAt(0);
        Alert alert = null;
	    if(key != null)
        {
			try
			{
				alert = getAlert(key);
		   	}
		   	catch(Exception e)
		   	{
	             NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown in FaultMgr.tempPickupAlert()"), e);
		    }
        }
		else
		{
		   return null;
	    }
		if(alert == null)
		{
			return null;
		}
		Properties p = null;
        try{
        	p = getAnnotationAfterPickup(alert,who);
        }
        catch(Exception e)
        {
           NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr.tempPickupAlert().") + e ,e);
           return null;
        }
	if(p == null)
	{
	    return null;
	}
        return p.toString();

    }

    /**
     * Picks up a stored, unpicked alert: sets picker, notes and time, writes the log entry and an
     * annotation, then notifies observers and listeners. An alert that already has a picker is
     * left unchanged.
     */
    public void pickupAlert(Alert alert,String who,boolean dealWithLock,boolean removeLock) throws AccessDeniedException,TimeoutException,UserTransactionException,RemoteException,NmsStorageException
    {
			if(alert == null)
			{
				return;
			}
	    String entity = alert.getKey();

        if(entity == null || entity.equals(""))
        {
          return;
        }
     	    try{
		   			// The caller's copy must still exist in the database; a deleted alert is
		   			// silently ignored.
		   			if(getAlert(entity) == null)
		   			{
				   	return;
				   	}
	    }
	    catch(NmsStorageException nmse)
	    {
			throw nmse;
	    }

    	    if(who == null || who.equals(""))
		    {
				return;
	    	}
	    try
        	{
		    if(dealWithLock)
		    {
                		if(alertLock)
				   			checkForAccess(alert);
		    }
    	        if(alert.getWho() == null || alert.getWho().equals(""))
		    {
                        Alert lastAlert = (Alert)alert.clone();
                        alert.setWho(who);
						alert.setNotes("Picked");
			            alert.setModTime(System.currentTimeMillis());
			   	String pickUpNotes=NmsUtil.GetString("Picked up")+" ";
				AlertAnnotation altan = createAlertAnnotation(alert,who,pickUpNotes);
		    		// createVectorForUpdate is called again for the notifier, so the log and the
		    		// observers each get their own vectors.
		    		logger.update(this,createVectorForUpdate(alert,lastAlert),removeLock);

                		try
				{
                                	// A storage failure writing the annotation is logged and the
                                	// pickup stands; a transaction exception propagates.
                                	comapi.addObject(true,altan);
				}
				catch(NmsStorageException nse)
				{
                        	NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation while picking up the Alert - pickup(Alert,String) "), nse);
                		}
				catch(UserTransactionException userTran)
				{
					throw userTran;
				}
                		catch(Exception ex)
				{
                       			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation while picking up the Alert - pickup(Alert,String) "), ex);
				}

				try{
					alertNotifier.notify(createVectorForUpdate(alert,lastAlert));
    		        notifyListeners(39,who,alert,null);
				}catch(Exception e){
	    			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
				}
	   		}//if end, if alert is not picked
    	}
	catch(UserTransactionException usrExp)
	{
		throw usrExp;
	}
	catch(NmsStorageException nmse)
	{
		throw nmse;
	}
    }

    /**
     * Picks up by key with no lock check and removeLock false, so locks held elsewhere stay in
     * place.
     */
    public void pickupAlert(String entity,String who) throws TimeoutException,AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{

    	if(who == null || who.equals("")){
			return;
        }
	Alert a = null;
	try
	{
		a = getAlert(entity);
	}
	catch(NmsStorageException nmse)
	{
	    throw nmse;
	}

	if(a != null)
	{
		try{
		   pickupAlert(a,who,false,false);
		}
		catch(TimeoutException tmExp)
		{
		     throw tmExp;
		}
		catch(AccessDeniedException acExp)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.pickupAlert "), acExp);
			throw acExp;
		}
	}
    }
    /**
     * The <code>unPickAlert</code> method is used to unpick the
     * the given alert
     *<p>
     * A AlertAnnotation object is created and added to the DB
     * @see AlertAPI
     * @see pickupAlert
     *
     */
    void unPickAlert(Alert alert,String who, boolean dealWithLock,boolean removeLock) throws AccessDeniedException,UserTransactionException,RuntimeException,RemoteException,NmsStorageException{

    	if(alert == null){
            return;
        }
    	if(who == null || who.equals("")){
	    return;
       	}
		try{
		    if(dealWithLock)
		    {
		       if(alertLock)
			  checkForAccess(alert);
		    }
       		if(alert.getWho() != null && !(alert.getWho().equals(""))) {
       		    Alert lastAlert = (Alert)alert.clone();
			    alert.setWho(null);
				alert.setNotes("Unpicked");
                     		alert.setModTime(System.currentTimeMillis());
			    String pickUpNotes=NmsUtil.GetString("UnPicked");
			    AlertAnnotation altan = createAlertAnnotation(alert,who,pickUpNotes);
			    logger.update(this,createVectorForUpdate(alert,lastAlert),removeLock);
			    try{
                    		comapi.addObject(true,altan);
			    }
                catch(NmsStorageException nse) {
                    		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation for unpicking an Alert - unPickAlert(Alert,String) "), nse);
                }
				catch(UserTransactionException userTran)
			    {
					throw userTran;
				}
				catch(Exception ex)
				{
                                   NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation for unpicking an Alert - unPickAlert(Alert,String)"), ex);
                		}
				try{
				   //send notifications
				   alertNotifier.notify(createVectorForUpdate(alert,lastAlert));
                   notifyListeners(40,who,alert,null);
				}catch(Exception e){
	     				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
				}
            }//if
		}//try
		catch(UserTransactionException usrExp)
		{
			throw usrExp;
		}
		catch(RuntimeException runExp)
		{
			throw runExp;
		}
    }

    /**
     * The <code>unPickAlert</code> method is used to unpick the
     * the particular alert of which the<code> entity</code> has been specified
     *<p>
     * Calls the <code>getAlert(String)</code> to obtain the corresponding alert from the database
     * @see AlertAPI
     * @see pickupAlert
     *
     */

    public void unPickAlert(String entity,String who) throws UserTransactionException,RemoteException,NmsStorageException{

    	// Unpicks by key without a lock check; an access failure is logged and swallowed.
    	if(who == null || who.equals(""))
        {
	    return;
       }
       Alert a = null;
	   try
	   {
	   	a = getAlert(entity);
	   }
	   catch(NmsStorageException nmse)
	   {
		 throw nmse;
	   }

	   if(a != null)
	   {
	      try{
    		 unPickAlert(a,who,false,false);
	      }
	      catch(AccessDeniedException acc)
	      {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.unPIckAlert ")+a, acc);
                return;
	      }
	      catch(UserTransactionException usrExp)
	      {
		throw usrExp;
	      }
	    }
    }

    /**
     * With clearDelete on, clearing becomes deletion. Otherwise each element, an alert or a key,
     * is fetched (locked when requested), skipped if already clear, and moved to the clear
     * severity with history and an audit line. All changes are logged and notified together; NMS
     * clears (null userName) and user clears use different listener calls.
     */
    public void clearAlert(Vector v, String userName,boolean dealWithLock) throws UserTransactionException,RemoteException,NmsStorageException{
	if(clearDelete)
	{
	   deleteAlert(v,userName,dealWithLock);
	   return;
	}
	if(v == null || v.size() == 0)
	{
	   return;
	}
	Vector updateForLog = new Vector();
	Vector updateForListener = new Vector();
	Alert alt = null;
	for(int i=0;i<v.size();i++)
	{
		boolean tobeUnlocked = false;
		Object obj = v.elementAt(i);
		if(obj instanceof Alert)
		{
		    alt = (Alert)obj;
		}
		else if(obj instanceof String)
		{
		    if(dealWithLock && alertLock)
		    {
				try
                {
                	alt = getAlertWithLock((String)obj,5);
					tobeUnlocked = true;
				}
				catch(TimeoutException exe)
				{
			            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException thrown while locking for the Alert object")+obj+NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects "), exe);
			            continue;
			        }
			        catch(Exception e)
			        {
			            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown while locking for the Alert object")+obj+NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects "), e);
				}
		    }
		    else
		    {
			try
			{
				alt = getAlert((String)obj);
		   	}
		   	catch(UserTransactionException userTran)
		   	{
		               NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransaction Exception thrown while getting the Alert object")+obj+NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects "), userTran);
		        	continue;
		     	}
		   	catch(NmsStorageException nmse)
		   	{
		               NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException thrown while getting the Alert object")+obj+NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects "), nmse);
		        	continue;
		     	}
                    }
		}
		else
		{
		    continue;
		}

		if(alt != null){
                    // An alert that is already clear needs no change, but the lock taken for it
                    // here is released.
                    if(SeverityInfo.getInstance().isClear(alt.getSeverity())) {
			if(tobeUnlocked)
				unlock(alt);
	    		}
                    else{
                        Alert lastAlert = (Alert)alt.clone();
                    	// The current severity becomes the previous one so the log and history
                    	// show what the alert was cleared from.
                    	alt.setPreviousSeverity(alt.getSeverity());
	    		    alt.setSeverity(SeverityInfo.getInstance().getClear());
	    		    alt.setModTime(System.currentTimeMillis());
	    	    	    Vector vect = new Vector(3);
			    vect.addElement(alt);
			    vect.addElement(new Boolean(true));
			    vect.addElement(lastAlert);
	    		    updateForLog.addElement(vect);
	        	    updateForListener.addElement(alt);
			    String logStr = null;
			    if(userName != null)
			    {
				    this.addAlertHistoryIfNeeded(alt,MessageFormat.format(NmsUtil.GetString("Alert Cleared by {0}"),new String[]{userName}));
		    		    logStr = new String("Alert Cleared by "+userName+": "+new Date(alt.getModTime()));
			    }
			    else
			    {
				    this.addAlertHistoryIfNeeded(alt,NmsUtil.GetString("Alert Cleared by NMS"));
		    		    logStr = new String("Alert Cleared by NMS: "+new Date(alt.getModTime()));
			    }
			    NmsLogMgr.ALERT_AUDITUSER.log(logStr+". Alert: "+alt,1);
		    }
        	}
	}
	try{
		if(updateForLog.size() > 0)
		{
	    	    logger.update(this,updateForLog,true);
		    alertNotifier.notify(updateForLog);
	      	}
	      	if(updateForListener.size() > 0)
	      	{
		    if(userName == null)
                       notifyListeners(43,"CLEAR_ALERT",null,updateForListener,null);
		    else
                       notifyListeners(37,userName,updateForListener,null);
                }
    	}
    	catch(UserTransactionException usrExp){
                throw usrExp;
    	}
        catch(NmsStorageException nmse)
	{
            throw nmse;
	}
    	catch(Exception e){
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
	}
    }

    /**
     * Builds a batch informer for the listeners: alert list set, single alert null, batch flag
     * true. Failures are logged.
     */
    void notifyListeners(int action,String user,Vector alerts,String notes)
    {
         informer = new AlertActionInformer();
         informer.setUserName(user);
         informer.setOperation(action);
         informer.setAlertList(alerts);
         informer.setNotes(notes);
         informer.setBatchUpdate(true);
         informer.setAlert(null);
         try
         {
             notifi.notify(informer);
         }
         catch(Exception ee)
         {
              NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception occurs in nofifying listeners"),ee);
         }
    }
    /**
     * Single-alert counterpart: the informer carries one alert and the batch flag false.
     */
    void notifyListeners(int action,String user,Alert al,String notes)
    {
         informer = new AlertActionInformer();
         informer.setUserName(user);
         informer.setOperation(action);
         informer.setAlertList(null);
         informer.setNotes(notes);
         informer.setBatchUpdate(false);
         informer.setAlert(al);
         try
         {
             notifi.notify(informer);
         }
         catch(Exception ee)
         {
              NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Excepion occurs in notifying listeners"),ee);
         }
    }

    /**
     * Wraps a query in an XML node with a DATA child holding it as sqlQuery, and sends it to every
     * registered alert messenger through notifyBulkDelete.
     */
    void notifyListeners(String nodeName,String query)
    {
        XMLNode node = new XMLNode();
        node.setNodeType(1);
        node.setNodeName(nodeName);

        XMLNode subNode = new XMLNode();
        subNode.setNodeType(1);
        subNode.setNodeName("DATA");
        subNode.setAttribute("sqlQuery", query);

        node.addChildNode(subNode);
        notifyBulkDelete(node);

    }


    /**
     * Same as the batch overload plus an NMS action detail such as "CLEAR_ALERT" or
     * "DELETE_ALERT".
     */
    void  notifyListeners(int action,String nmsActionDetail,String user,Vector alerts,String notes)
    {
         informer = new AlertActionInformer();
         informer.setUserName(user);
         informer.setOperation(action);
         informer.setNmsActionDetail(nmsActionDetail);
         informer.setAlertList(alerts);
         informer.setNotes(notes);
         informer.setBatchUpdate(true);
         informer.setAlert(null);
         try
         {
             notifi.notify(informer);
         }
         catch(Exception ee)
         {
              NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception occurs in nofifying listeners"),ee);
         }
    }

    void notifyListeners(int action,String nmsActionDetail,String user,Alert al,String notes)
    {
        informer = new AlertActionInformer();
        informer.setUserName(user);
        informer.setOperation(action);
        informer.setNmsActionDetail(nmsActionDetail);
        informer.setAlertList(null);
        informer.setNotes(notes);
        informer.setBatchUpdate(false);
        informer.setAlert(al);
        try
      	{
            notifi.notify(informer);
        }
	    catch(Exception ee)
	    {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Excepion occurs in notifying listeners"),ee);
        }
    }

    /**
     * Sends the node to every AlertMessanger registered in the alert API's alertList, with no
     * Observable argument.
     */
    void notifyBulkDelete(XMLNode node)
    {

        Hashtable listeners = alertapi.alertList;
        Enumeration values = listeners.elements();
	while(values.hasMoreElements()){
                AlertMessanger am = (AlertMessanger)values.nextElement();
                am.update(null,node);
        }

   }


    /**
     * Clears one stored alert: checks it exists and that the caller may write it, ignores it if
     * already clear, then logs, writes history and audit, and notifies. NMS clears go to listeners
     * with the "CLEAR_ALERT" detail, user clears under operation 37.
     */
    public void clearAlert(Alert a, boolean dealWithLock, String userName) throws AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{
	if(clearDelete)
	{
		deleteAlert(a,userName,dealWithLock);
		return;
	}

    	if(a == null){
			return;
		}
		String entity = a.getKey();
		if(entity == null || entity.equals(""))
		{
		 return;
		}
		try{
				boolean removeLock= true;
				if(getAlert(entity) == null)
		   		{
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Alert : Tried to Clear a non Existing Alert with key : ")+entity, null);
						return;
		   		}
				if(dealWithLock)
		   		{
		      			if(alertLock)
		         			checkForAccess(a);
		   		}
		   		if(SeverityInfo.getInstance().isClear(a.getSeverity())){
			   		return;
		   		}
		    	Alert lastAlert = (Alert)a.clone();
		    	a.setPreviousSeverity(a.getSeverity());
		    	a.setSeverity(SeverityInfo.getInstance().getClear());
			    a.setModTime(System.currentTimeMillis());
		    	Vector vect = new Vector(3);
		   		vect.addElement(a);
		    	vect.addElement(new Boolean(true));
		    	vect.addElement(lastAlert);

	            Vector parent = new Vector(1);
		    	parent.addElement(vect);

			// Clears made as "RMIUser" leave the lock in place after the log update.
			if("RMIUser".equals(userName))
		            removeLock= false;
                if(a.getUserProperty("<ALERTAPIUSERNAME>")!=null) {
                        userName=a.removeUserProperty("<ALERTAPIUSERNAME>");
                }
                logger.update(this,parent,removeLock);
                String clearString = null;
                if(userName != null)
                {
                            clearString = MessageFormat.format(NmsUtil.GetString("Alert Cleared by {0}"),new String[]{userName});
                }
                else
                {
                            clearString = NmsUtil.GetString("Alert Cleared by NMS");
                }
                this.addAlertHistoryIfNeeded(a,clearString);
		        String logStr = new String(clearString+": "+new Date(a.getModTime()));
		        NmsLogMgr.ALERT_AUDITUSER.log(logStr+". Alert: "+a,1);

                try{
			        alertNotifier.notify(parent);
                   	if(userName != null)
	                   notifyListeners(37,userName,a,null);
		            else
                       notifyListeners(43,"CLEAR_ALERT",null,a,null);
                }
		        catch(Exception e){
	    		    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
		        }
    	    }
    	    catch(UserTransactionException usrExp){
	            throw usrExp;
			}
	        catch(NmsStorageException nmse)
			{
				throw nmse;
			}
			catch(RuntimeException runExp)
			{
				throw runExp;
			}
    }

    /**
     * Clears by key without a lock check; an access failure is logged and swallowed.
     */
    public void clearAlert(String entity,String userName) throws UserTransactionException,RemoteException,NmsStorageException{
        Alert a = null;
	    try
		{
			a = getAlert(entity);
		}
		catch(NmsStorageException nmse){
			throw nmse;
		}

		if(a != null){
			try
			{
		            clearAlert(a,false,userName);
			}
			catch(AccessDeniedException acc)
			{
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.clearAlert ")+a, acc);
                return;
			}
			catch(UserTransactionException usrExp)
	    	{
				throw usrExp;
	    	}
		}
    }


    /**
     * Finds the keys of alerts matching prop and clears them all with locking; no match or no fast
     * filter means nothing is cleared.
     */
    public void clearAlert(Properties prop,String userName) throws UserTransactionException,RemoteException,NmsStorageException{
	try
	{
		if(prop == null || prop.size() == 0)
		{
			return;
		}
		Vector v = getObjectNamesWithProps(prop);
		if(v == null || v.size() == 0)
		{
	    		return;
		}
		clearAlert(v,userName,true);
	}
	catch(NmsStorageException nse){
		throw nse;
	}
	catch(UserTransactionException usrExp)
	{
		throw usrExp;
	}
    }

    /**
     * Clears a caller-supplied alert with the lock check on; an access failure is logged and
     * swallowed.
     */
    public void clearAlert(Alert alt,String userName) throws UserTransactionException,RemoteException,NmsStorageException{
       	if(alt != null){
			    try{
		            clearAlert(alt,true,userName);
			    }
			    catch(AccessDeniedException acc)
			    {
	                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.clearAlert ")+alt, acc);
		        	return;
		            }
		        catch(UserTransactionException usrExp)
		           {
                        throw usrExp;
			    }
		}
    }

    /**
     * Marks each listed alert deleted by setting the special-purpose severity, writes history and
     * removes related rows as configured, then logs all of them in one call and notifies. Lock
     * failures skip that element.
     */
    public void deleteAlert(Vector v,String userName,boolean dealWithLock) throws UserTransactionException, RuntimeException,RemoteException,NmsStorageException{
		if(v == null || v.size() == 0)
		{
	            return;
        	}
            Vector updateForLog = new Vector();
	    Vector updateForListener = new Vector();
	    Vector updateForLogOldSeverity = new Vector();
	    Alert alt = null;
	    for(int i=0;i<v.size();i++)
	    {
			Object obj = v.elementAt(i);

			if(obj instanceof Alert)
			{
			    alt = (Alert)obj;
			}
			else if(obj instanceof String)
			{
			    if(dealWithLock && alertLock)
			    {
				try{
        	     			   alt = getAlertWithLock((String)obj,5);
				}
				catch(Exception exe)
				{
				   NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown while locking for the Alert object ")+obj+NmsUtil.GetString(" in faultMgr.deleteAlert for vector of objects "), exe);
				   continue;
				}
			    }
		            else
                            {
				try
				{
                            		alt = getAlert((String)obj);
		                }
                                catch(NmsStorageException nmse)
		                {
                                   NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException thrown while getting the Alert object ")+obj+NmsUtil.GetString(" in faultMgr.deleteAlert()."), nmse);
		  	        	continue;
                            	}
		             }
			}
			else{
	    		    continue;
			}
			if(alt != null)
			{
	              		// The old previous severity is kept in a parallel vector, index-aligned
	              		// with updateForLog, because the alert's own field is overwritten next.
	              		updateForLogOldSeverity.addElement(new Integer(alt.getPreviousSeverity()));
        	  		alt.setPreviousSeverity(alt.getSeverity());
	  	  		alt.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
	  			updateForLog.addElement(alt);
	  			updateForListener.addElement(alt);
  			        String logStr =  null;
			        alt.setModTime(System.currentTimeMillis());

                	if(userName != null)
	        	{
	      		    logStr = new String("Alert Deleted by User "+userName+": "+new Date(alt.getModTime()));
			    this.addAlertHistoryIfNeeded(alt,MessageFormat.format(NmsUtil.GetString("Alert Deleted by User {0}"),new String[]{userName}));
                	}
	        	else
        	  	{
		   	    logStr = new String("Alert Deleted : "+new Date(alt.getModTime()));
			    this.addAlertHistoryIfNeeded(alt,NmsUtil.GetString("Alert Deleted"));
	  		}
					//Delete the history and annotation depending upon the alert key
                    try{
					   // Failures removing history or annotations are logged so the remaining
					   // alerts are still deleted.
					   actionOnDeletingAlert(alt);
					}catch(Exception e)
					{
		    			NmsLogMgr.ALERTERR.fail("Exception occurred while deleting alert history/annotation : ", e);
	                }	
				NmsLogMgr.ALERT_AUDITUSER.log(logStr+NmsUtil.GetString(". Alert: ")+alt,1);
			}
        	}
        	try{
    		//send notifications
			if(updateForLog.size() > 0)
			{
	    	    // This logger overload takes the saved previous severities alongside the alerts.
	    	    logger.update(this,updateForLog,updateForLogOldSeverity,true);
	    		alertNotifier.notify(updateForLog);
	      	}
      		if(updateForListener.size() > 0)
	  	{
                  if(userName == null)
                      notifyListeners(43,"DELETE_ALERT",null,updateForListener,null);
                  else
                     notifyListeners(38,userName,updateForListener,null);
      		}
        	}
    		catch(UserTransactionException usrExp){
	        	throw usrExp;
    		}
            catch(RuntimeException runExp)
            {
                    throw runExp;
            }
    		catch(NmsStorageException nmse)
    		{
	        	throw nmse;
    		}
    		catch(Exception e){
              		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
    		}
    }


    /**
     * Synchronized; deletes one stored alert: lock check, special-purpose severity, log with the
     * saved previous severity, history, audit, notification, then removal of related rows. A
     * missing alert is logged and unlocked. When dealWithLock and alertLock are both set, the
     * finally block releases the lock on every path.
     */
    public synchronized void deleteAlert(Alert a,String userName,boolean dealWithLock) throws AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{
	try
	{
   		if(a == null){
	       		return;
       		}
       		String entity = a.getKey();
   		if(entity == null || entity.equals(""))
		{
            		return;
		}
    		if(getAlert(entity) != null){
			if(dealWithLock)
		    	{
               			if(alertLock)
		            		checkForAccess(a);
		       	}
	   		// The previous severity before this deletion is kept for the alert log, because the
	   		// field is overwritten next.
	   		Integer tempInteger = new Integer(a.getPreviousSeverity());
	   		a.setPreviousSeverity(a.getSeverity());
	   		a.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
	   		Date dd = new Date();
                        a.setModTime(dd.getTime());
			if(a.getUserProperty("<ALERTAPIUSERNAME>")!=null) {
				userName=a.removeUserProperty("<ALERTAPIUSERNAME>");
			}
	   		logger.update(this,a,tempInteger,true);
                    	String historyString = null;
                    	if(userName == null)
                        	historyString = NmsUtil.GetString("Alert Deleted");
                    	else
                        	historyString = MessageFormat.format(NmsUtil.GetString("Alert Deleted by {0}"),new String[]{userName});
                        	this.addAlertHistoryIfNeeded(a,historyString);

	   		String logStr = new String("Alert Deleted : "+dd);
			NmsLogMgr.ALERT_AUDITUSER.log(logStr+". Alert: "+a,1);
                try{
		    	// Observers receive the alert itself rather than an update vector.
		    	alertNotifier.notify(a);
                    	if(userName == null)
                       		notifyListeners(43,"DELETE_ALERT",null,a,null);
                    	else
                       		notifyListeners(38,userName,a,null);
                }
                catch(Exception e){
	    		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
	        }

			
			// Runs after the notification; its storage or transaction failures propagate to the
			// caller.
			actionOnDeletingAlert(a);
	    	}else
		{
            		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Alert : Tried to Delete a non Existing Alert with key : ")+entity, null);
            		unlock(a);
		}
	}
    	catch(UserTransactionException usrExp)
	{
	  	throw usrExp;
	}
	catch(NmsStorageException nmse)
	{
   		throw nmse;
	}
	finally
	{
            if(dealWithLock)
		{
            	if(alertLock)
		   		unlock(a);
		}
	}
   }


    /**
     * Deletes by key without a lock check; a missing alert is only logged.
     */
    public void deleteAlert(String entity,String userName) throws UserTransactionException,RemoteException,NmsStorageException{

	Alert a = null;
	try
	{
		a = getAlert(entity);
	}
	catch(NmsStorageException nmse)
	{
	    throw nmse;
	}

	if(a != null)
	{
		try
		{
	    		deleteAlert(a,userName,false);
		}
		catch(AccessDeniedException acc)
		{
		        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.deleteAlert ")+a, acc);
		        return;
		}
		catch(UserTransactionException usrExp)
		 {
			 throw usrExp;
		 }
	}
	else
	{
		NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Corresponding Alert object is null in - deleteAlert(String)"),2);
	}

    }


    /**
     * Finds matching keys and deletes them with locking; no match or no fast filter deletes
     * nothing.
     */
    public void deleteAlert(Properties prop,String userName) throws UserTransactionException,RemoteException,NmsStorageException{
	try
	{
		if(prop == null || prop.size() == 0)
		{
			return;
		}
		Vector v= getObjectNamesWithProps(prop);
		if(v == null || v.size() == 0)
		{
	    		return;
		}
		deleteAlert(v,userName,true);
	}
	catch(NmsStorageException nse)
	{
		throw nse;
	}
	catch(UserTransactionException usrExp)
	{
		throw usrExp;
	}
    }

    /**
     * Adds an annotation by "Default User" to a stored alert and records the change; unlike
     * pickup, a storage failure writing the annotation propagates. Listeners are not informed.
     */
    public void updateNotes(Alert alert, String notes) throws UserTransactionException,RemoteException,NmsStorageException{
	if(notes == null || notes.trim().equals(""))
        {
	    return;
        }
	if(alert == null){
	    return;
	}
	String entity = alert.getKey();
	if(entity == null || entity.equals("")){
	    return;
	}
	try
	{
	    if(getAlert(entity) == null)
	    {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Alert : Tried to Update a non Existing Alert with key : ")+entity, null);
			return;
    	    }
	    Alert lastAlert = (Alert)alert.clone();
	    alert.setModTime(System.currentTimeMillis());
	    alert.setNotes("Annotated");
	    AlertAnnotation altan = createAlertAnnotation(alert,"Default User",notes);
	    logger.update(this,createVectorForUpdate(alert,lastAlert),false);
	    try{
				comapi.addObject(true,altan);
			}
			catch(NmsStorageException nse)
			{
		   		throw nse;
			}
			catch(UserTransactionException userTran)
			{
			  throw userTran;
			}
		    try{
			//send notifications
			    alertNotifier.notify(createVectorForUpdate(alert,lastAlert));
		}catch(Exception e){
	    	    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
		}
	}
	catch(UserTransactionException usrExp)
	{
		throw usrExp;
	}
	catch(NmsStorageException nmse)
	{
		throw nmse;
	}
    }


    /**
     * Annotates by key with no lock check; a missing alert does nothing.
     */
    void updateNotes(String entity, String notes) throws UserTransactionException,RemoteException,NmsStorageException{
	if(notes == null || notes.trim().equals("")){
	    return;
	}
        Alert a = null;
        try{
                a = getAlert(entity);
	     	if(a != null)
	     	{
		    updateNotes(a,notes);
	     	}
	}
        catch(UserTransactionException usrExp) {
	       	throw usrExp;
	}
	catch(NmsStorageException nmse)
	{
	       throw nmse;
	}
    }

    /**
     * Fetches the alert by key, locking it for up to 5 when dealWithLock and alertLock are set,
     * then annotates with the same flags; a missing alert does nothing.
     */
    void updateNotes(String entity,String username, String notes,boolean dealWithLock,boolean removeLock) throws AccessDeniedException,TimeoutException,UserTransactionException,RemoteException,NmsStorageException{

    	if(notes == null || notes.trim().equals("") || username == null || username.trim().equals(""))
        {
		return;
    	}
    	Alert a = null;
    	try{
		if(dealWithLock)
		{
	                if(alertLock)
         		{
			    try
			    {
				a = getAlertWithLock(entity,5);
			    }
			    catch(TimeoutException exe)
			    {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException thrown while locking for the Alert object")+entity+NmsUtil.GetString(" in faultMgr.pickupAlert for vector of objects "), exe);
				throw exe;
		    	    }
		        }
		        else
			{
				a = getAlert(entity);
			}
		}
		else
		{
			a = getAlert(entity);
		}

		if(a != null)
		{
    	         updateNotes(a,username,notes,dealWithLock,removeLock);
		}
	 }
         catch(UserTransactionException usrExp)
	 {
	     throw usrExp;
	 }
	 catch(TimeoutException tmExp)
         {
	     throw tmExp;
	 }
	 catch(AccessDeniedException acExp)
	 {
		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.pickupAlert "), acExp);
	        throw acExp;
	 }
         catch(NmsStorageException nmse)
	 {
                throw nmse;
         }
    }

    /**
     * Annotates a stored alert as who: lock check, modification time, "Annotated" notes, log
     * entry, annotation row, then observers and listeners (operation 42, with the notes). Storage
     * failures writing the annotation propagate; other failures are logged.
     */
    void updateNotes(Alert a,String who, String notes,boolean dealWithLock,boolean removeLock) throws AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{

	if(notes == null || notes.trim().equals("") || who == null || who.trim().equals("")){
		return;
	}
	if(a == null){
		return;
	}
	String entity = a.getKey();

	if(entity == null || entity.equals(""))
	{
      	    return;
	}

	try{
            	if(getAlert(entity) == null){
        		return;
				}
	    	    if(dealWithLock)
		    {
               			if(alertLock)
                   			checkForAccess(a);
		    }

    			Alert lastAlert = (Alert)a.clone();
	    		a.setModTime(System.currentTimeMillis());
	    		a.setNotes("Annotated");
	    		AlertAnnotation altan = createAlertAnnotation(a,who," "+NmsUtil.GetString("Annotation")+" : "+notes);
	    		logger.update(this,createVectorForUpdate(a,lastAlert),removeLock);

				try{
					comapi.addObject(true,altan);
	        	}
		    	catch(NmsStorageException nse)
				{
                    throw nse;
		    	}catch(Exception ex)
		    	{
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation using updateNotes(Alert,String,String) method "), ex);
                }

    	    	try{
				//send notifications
					alertNotifier.notify(createVectorForUpdate(a,lastAlert));
                         notifyListeners(42,who,a,notes);
			}
			catch(Exception e){
	    		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers/AlertListeners") + e ,e);
				}
    	}//try
	catch(UserTransactionException usrExp)
	{
		throw usrExp;
	}
	catch(NmsStorageException nmse)
	{
		throw nmse;
	}
    }

    /**
     * Adds a history row to the alert it names: the alert's modification time is bumped and copied
     * onto the history row, the change is logged and observers notified. A missing alert does
     * nothing.
     */
    void addHistory(AlertHistory altHistory) throws UserTransactionException,RemoteException,NmsStorageException{
	Alert a = null;
	try
    	{
    		try
    		{
		    	a = (Alert)comapi.getObject(altHistory.getKey());
		    }
		    catch(NmsStorageException nse)
		    {
		      throw nse;
		    }
		    catch(UserTransactionException usrExp)
		    {
		      throw usrExp;
		    }
		    catch(Exception ex)
		    {
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing the Alert object in addHistory(AlertHistory) method"), ex);
                    }

    		if(a != null){
	        	Alert lastAlert = (Alert)a.clone();
		    	a.setModTime(System.currentTimeMillis());
		    	altHistory.setModTime(a.getModTime());
	    		logger.update(this,createVectorForUpdate(a,lastAlert),false);
	    		try{
                            comapi.addObject(true,altHistory);
				}      
		    	catch(NmsStorageException nse)
		    	{
		      		throw nse;
		    	}
	        	try{
				//send notifications
					alertNotifier.notify(createVectorForUpdate(a,lastAlert));
			}
			catch(Exception e){
	    		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
		}
    		}//end of if(a != null)
	}
    	catch(UserTransactionException usrExp)
	{
		throw usrExp;
	}
    }


     /** Adds the annotation as the given user (the web client's notes); an annotation takes no lock, whatever dealWithLock says. */
     public void addAnnotation(AlertAnnotation altan,String userName,boolean dealWithLock) throws UserTransactionException,RuntimeException,RemoteException,NmsStorageException
     {
         addAnnotation(altan,userName);
     }

     /**
      * Runs in its own transaction: a missing alert commits and returns; otherwise the alert's
      * time is bumped, logged, the annotation stored (a storage failure rolls back and rethrows),
      * observers and listeners notified, and the transaction committed. Blank notes or author
      * return before the transaction starts.
      */
     void addAnnotation(AlertAnnotation altan,String userName) throws UserTransactionException,RuntimeException,RemoteException,NmsStorageException
     {
	     try{
                Alert a = null;
    	        if(altan.getNotes() == null || altan.getNotes().trim().equals("") || altan.getWho() == null || altan.getWho().trim().equals(""))
	        {
	                return;
                }

                beginTxn();
		try{
			a = (Alert)comapi.getObject(altan.getKey());
		}
		catch(NmsStorageException nse)
	    {
          	NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while accessing Alert object in adding history, using addAnnotation(AlertAnnotation) "), nse);
		  rollbackTxn(nse.getMessage());
		  throw nse;
        }
		catch(UserTransactionException usrExp)
		{
			throw usrExp;
		}
		catch(Exception ex)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object in adding history, using addAnnotation(AlertAnnotation) "), ex);
		}
                if(a == null)
                {
		          try{
			      commitTxn();
		          }
		          catch(SystemException se)
		          {
			      throw new UserTransactionException(se.getMessage());
		          }
		          return;
		}
	    Alert lastAlert = (Alert)a.clone();
            a.setModTime(System.currentTimeMillis());
	        altan.setModTime(a.getModTime());
	        logger.update(this,createVectorForUpdate(a,lastAlert),false);
                try{
		           comapi.addObject(true,altan);
                        }
                catch( NmsStorageException nse) {
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation, using the addAnnotation(Annotation) method "), nse);
                	rollbackTxn(nse.getMessage());
						throw nse;
                }
                try{
				   //send notifications
                           alertNotifier.notify(createVectorForUpdate(a,lastAlert));
                           notifyListeners(42,altan.getWho(),a,altan.getNotes());
			}
			catch(Exception e){
	    		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + e ,e);
	    		 // A notification failure rolls the transaction back unless it is already a
	    		 // RollbackException or UserTransactionException; the commit below still runs
	    		 // afterwards.
	    		 if( !( (e instanceof RollbackException )      || (e instanceof UserTransactionException)) )
				    rollbackTxn(e.getMessage());
             }
            try{
			  commitTxn();
			}
			catch(SystemException se)
			{
			    throw new UserTransactionException(se.getMessage());
			}
     }
    catch(UserTransactionException usrExp)
    {
	throw usrExp;
    }
    catch(RuntimeException ex)
    {
	throw ex;
    }
     }

     /**
      * Returns a one-element list whose entry is alert, Boolean.TRUE, previous alert and current
      * severity, the shape logger.update and alertNotifier take for a single change.
      */
     private Vector createVectorForUpdate(Alert alt,Alert lastAlert)
     {
         Vector vect = new Vector(4);
    	vect.addElement(alt);
    	vect.addElement(new Boolean(true));
        vect.addElement(lastAlert);
        vect.addElement(new Integer(alt.getSeverity()));
    	Vector parent = new Vector(1);
    	parent.addElement(vect);

         return parent;
     }

     /**
      * The annotation takes the alert's modification time, so it lines up with the change that was
      * just logged.
      */
     private AlertAnnotation createAlertAnnotation(Alert a,String who,String notes)
     {
        AlertAnnotation altan = new AlertAnnotation();
        altan.setEntity(a.getEntity());
        altan.setModTime(a.getModTime());
    	altan.setWho(who);
		altan.setNotes(notes);
        altan.setOwnerName(a.getOwnerName());

		return altan;
     }

     private AlertHistory createAlertHistory(Alert a)
     {
          AlertHistory altan = new AlertHistory();
          altan.setEntity(a.getEntity());
          altan.setModTime(a.getModTime());
                  altan.setNotes(a.getNotes());
          altan.setOwnerName(a.getOwnerName());

                  return altan;
     }

     private AlertHistory createAlertHistory(Alert a,String notes)
     {
          AlertHistory altan = new AlertHistory();
          altan.setEntity(a.getEntity());
          altan.setModTime(a.getModTime());
          altan.setNotes(notes);
          altan.setOwnerName(a.getOwnerName());

          return altan;
     }

     /**
      * Monitor shared by update(), where producers wait, and processEvents, which wakes them after
      * taking the queue.
      */
     private Integer tempInt = new Integer(1);
     /**
      * Queue length above which update() holds producers back.
      */
     int waitSize = 3000;
    /**
     * The <code>update</code> method is called whenever an <code>Event</code> is generated
     * <p>
     * calls <code>addEvent</code>
     * @see com.adventnet.nms.eventdb.Event
     *
     * @param ob              the variable of type Observable
     * @param obj             the variable of type Object
     */

    public void update(Observable ob, Object obj) {
        //wait while the queue holds more than waitSize events
       while(inQ.size() > waitSize && !(emgr.shutDownFlag)){
           // Each wait lasts at most one second, then the length is checked again; processEvents
           // calls notifyAll after swapping the queue, and the loop also ends when the event
           // manager shuts down. A single Event or a Vector of events is then queued; other
           // objects are ignored.
           synchronized(tempInt){
                try{
                      tempInt.wait(1000);
		      }
                      catch(InterruptedException inte)
                      {
                      }
                      }
       }
        if(obj instanceof Event) {
            Event e = (Event)obj;
            addEvent(e);

        }
        else if(obj instanceof Vector) {
            Enumeration en = ((Vector)obj).elements();
            while(en.hasMoreElements()){
            Event e = (Event)en.nextElement();
            addEvent(e);
            }
        }
    }

	/**
	 * Names of removed objects whose alerts are still to be handled, each at most once;
	 * actionOnDeletingMO takes the whole vector on every run cycle.
	 */
	private Vector onDeletingMOVector = new Vector();
	/**
	 * Ignored when onDeletingMO is "none"; duplicates are dropped.
	 */
	public void addOnDeletingMOVector(String objName)
	{
	    if(onDeletingMO.equalsIgnoreCase("none"))
	    {
			return;
	    }
		if(onDeletingMOVector.contains(objName))
		{
		    return;
		}
	    onDeletingMOVector.addElement(objName);
	}
	/**
	 * Swaps the pending names for a fresh vector, finds the keys of alerts whose source is each
	 * name, then deletes or clears them all with locking and NMS as the actor. Names with no
	 * matching alerts contribute nothing.
	 */
	private void actionOnDeletingMO()
	{
	    try
	    {
			if(onDeletingMOVector.size() <= 0)
	        {
					return;
			}
   			if(onDeletingMO.equalsIgnoreCase("none"))
			{
			    return;
                        }
	                Vector tempVector = onDeletingMOVector;
                        onDeletingMOVector = new Vector();
		        	Vector addVector = new Vector();
			for(int i=0;i<tempVector.size();i++)
			{
		    		Properties prop = new Properties();
		    		prop.put("source",(String)tempVector.elementAt(i));
		    		Vector v = getObjectNamesWithProps(prop);
		    if(v != null && v.size() > 0)
		    {
                        for(int j=0;j<v.size();j++)
		        {
        	                    addVector.addElement((String)v.elementAt(j));
                        }
		    }
			}
			if(onDeletingMO.equalsIgnoreCase("delete"))
			{
	    			deleteAlert(addVector,null,true);
	    		return;
			}
			else if(onDeletingMO.equalsIgnoreCase("clear"))
			{
	    		clearAlert(addVector,null,true);
			}
	    }
	    catch(NmsStorageException nse)
	    {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException caught in FaultMgr.actionDeeleteOnMo().")+" "+nse, null);
			return;
            }
			catch(UserTransactionException usrExp){
                                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while doing action of Deleting MO"),usrExp);
    		}
                catch(RemoteException reme){
                                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Remote Exception while doing action of Deleting MO"),reme);
                }

	}

    /**
     * The <code>addEvent</code> method is used to add an event to the queue of events
     * to be processed. Events with no criticality or without a key are ignored.
     * @see com.adventnet.nms.eventdb.Event
     * @see update
     */

    public void addEvent(Event e){

        int failSeverity;
        failSeverity = e.getSeverity();
        // Events with no criticality never reach the queue.
        if(SeverityInfo.getInstance().isNoCriticality(failSeverity))
        {
            //ignore the event
            return;
        }
        String failentity = NmsUtil.getKey(e.getEntity(),e.getOwnerName());
        // Events whose key is null or blank are dropped.
        if(failentity != null && !failentity.trim().equals("")) {
                // processEvents may swap inQ between reading the field and locking the list; the
                // identity check retries until the event lands in the current list rather than one
                // processEvents has already taken.
                while(true) {
                    ArrayList q = inQ;
                    synchronized(q){
                        if(q == inQ) {
                            q.add(e);
                            return;
                        }
                    }
                }
        }
    }

    /**
     * Removes old alerts through the log; setChanged only marks this Observable as changed.
     */
    void cleanAlerts(long interval)
        throws RemoteException, UserTransactionException,NmsStorageException{
        try{
            logger.cleanAlerts(interval);
            setChanged();
        }
	catch(UserTransactionException usrExp)
	{
            throw usrExp;
	}
    }

    public void saveState() {
    }

    /**
     * Used only in batch mode: each source is moved to the end of sourceVector so it appears once,
     * latest last, and its severity is merged into updateMOTable. Both are changed under the
     * sourceVector lock, which UpdateStatus takes when it swaps them out.
     */
    void updateMOAsBatch(Vector tempVector,Hashtable tempTable)
    {
		
	if(emgr.getAlertToManagedObjectPropogation().equals("none"))
	{
	   return ;
	}
	// For updating the ManagedObject status.
	synchronized(sourceVector)
	{
	  if(isBatchUpdate())
	  {
	     for(int i=0;i<tempVector.size();i++)
	     {
	        String source = (String)tempVector.elementAt(i);
	        if(source != null )
	        {
		   int index = sourceVector.indexOf(source);
	           if(index != -1)
	           {
                      sourceVector.removeElementAt(index);
	           }
	           sourceVector.addElement(source);
	        }
	     }
	     updateMOTable.putAll(tempTable);
	   }
	}
    }

    /*
     * updates ManagedObjectHash table after
     * alert creation/updation/deletion
     */

    void updateManagedObject(Alert a)
    {
        // Non-batch counterpart of updateMOAsBatch; batch mode returns at once.
        if(isBatchUpdate()){
			return;
		}
		
	if (a ==null || a.getSource()==null){
		return ;
	}
	if(emgr.getAlertToManagedObjectPropogation().equals("none"))
	{
	   return ;
	}
	// Only the most recent severity per source is kept until UpdateStatus swaps the table.
	updateManagedObjectHash.put(a.getSource(), a.getSeverity());
	applyPropogation(a);
    }
        
    void applyPropogation(Alert alt)
    {
    }

    /**
     * COMMON_NOTIFICATION "false" turns shared notification actions off, any other value or none
     * keeps them on, mirrored into FilterList. Notifiers and filters load from the conf directory
     * only when none are loaded, so repeated calls keep the existing ones; load errors are logged.
     */
    void initializeParsersAndFilters() {
        String comAction = NmsUtil.getParameter("COMMON_NOTIFICATION");
        if( (comAction != null) && (comAction.equalsIgnoreCase("false")) )
        {
                commonAction = false;
                FilterList.commonAction = false;
        }
        else
        {
                commonAction = true;
                FilterList.commonAction=true;
        }
		
        try{
            if(notifiers == null || notifiers.size() == 0) {
			NotifierList notifierList = new NotifierList();
	    	    	notifierList.loadNotifiers(PureUtils.rootDir+"conf/notifications.conf");
	    	    	notifiers = NotifierList.notifiers;
	    	}
		}catch(Exception exp){
       		 	NmsLogMgr.ALERTUSER.log("notifications.conf file does not exist",4);
        }
		
		try{
            if(filters == null || filters.size() == 0){
	   		 FilterList filterlst = new FilterList();
	    	 filterlst.loadFilters(PureUtils.rootDir+"conf/alert.filters");
        	 filters=filterlst.filters;
            	}

		}catch(Exception exp){
			NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Error while initaling the filter: ")+exp ,1);
        	}
    }

	/**
	 * Schedules publishAlertFilterAPI on the fault scheduler one second later; failures are
	 * logged.
	 */
	private void populateDB()
	{

	   	Runnable r = new Runnable()
	   		{
	   			public void run()
	   			{
	   				try{
	            				    publishAlertFilterAPI();
					}catch(Exception exp)
					{
		        	   		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr. ")+exp, exp);
		  			}
  				}
	  		};
	  	  
                    EventMgr.faultScheduler.scheduleTask(r,System.currentTimeMillis()+1000);
	  	
	}

    /**
     * Returns null when the alert does not exist or reading it failed with an exception other than
     * a storage or transaction exception.
     */
    public Properties getPropertiesOfAlert(String entity) throws NmsStorageException,UserTransactionException
    {

        Alert alt = null;

        try
        {
           alt = (Alert)comapi.getObject(entity);
        }
        catch(NmsStorageException nse)
        {
             throw nse;
        }
        catch(UserTransactionException userTran)
        {
           throw userTran;
        }
	    catch(Exception ex)
		{
             NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object in getPropertiesOfAlert(String) method"), ex);
		}
        if(alt == null)
           return null;
        return alt.getProperties();
    }

    /**
     * Null prop gives null. An empty prop, or one holding only "<SPLL_PRO_PER_TY>", lists every
     * alert ordered by modification time: keys only, or with that marker a String array of key,
     * severity, modification time and group. Other criteria go to comapi, and null is returned
     * when it cannot filter them fast.
     */
    public Vector getObjectNamesWithProps(Properties prop) throws UserTransactionException,NmsStorageException
    {
	if(prop == null)
		return null;

	boolean specialPropertyFlag = prop.containsKey("<SPLL_PRO_PER_TY>");

	if(prop.size() == 0 || (specialPropertyFlag && prop.size() == 1))
	{
	   Vector v = new Vector();
	   String queryVariable = RelationalUtil.getAlias("entity");
	   if(specialPropertyFlag)
	   {
	      queryVariable = queryVariable+" , "+ RelationalUtil.getAlias("severity")+" , "+
			      RelationalUtil.getAlias("modTime")+" , "+RelationalUtil.getAlias("groupName");
	   }
	   else
	   {
	      queryVariable = queryVariable+","+RelationalUtil.getAlias("modTime");
	   }
	   String queryString = "select "+queryVariable+" from Alert order by "+
	      RelationalUtil.getAlias("modTime");

	   Statement stmt = null;
	   ResultSet rs = null;
	   try{
		 stmt = query(queryString);
		 if(stmt != null)
		 {
		     rs = stmt.getResultSet();
		 }
		 if(rs != null)
		 {
		     if(specialPropertyFlag)
		     {
			while(rs.next())
			{
			   String[] array = new String[4];
			   // On TIMESTEN the modification time is read as text; elsewhere it is read as a long
			   // and turned into a string.
			   if((PureServerUtils.getDatabaseName()).equalsIgnoreCase("TIMESTEN"))
			   {
			   	array[0] = rs.getString(1);
		           	array[1] = rs.getString(2);
					array[2] = rs.getString(3);
					array[3] = rs.getString(4);
			   }
			   else
			   {
			   	array[0] = rs.getString(1);
		           	array[1] = rs.getString(2);
					array[2] = String.valueOf(rs.getLong(3));
					array[3] = rs.getString(4);
			   }
			   v.addElement(array);
			}
		     }
		     else
		     {
			while(rs.next())
			{
		           String nextId = rs.getString(1);
		           v.addElement(nextId);
			}
		     }
		 }
	   }
	   catch (UserTransactionException usrExp) {
		throw usrExp;
	   }
	   catch(NmsStorageException nse)
           {
                  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException caught in FaultMgr.getObjectNamesWithProps().")+specialPropertyFlag+" "+nse, null);
		  throw nse;
           }
	   catch (Exception ex)  {
                 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.getObjectNamesWithProps(). ")+specialPropertyFlag+" "+ex, null);
	   }
           finally  {
                closeStatement(rs,stmt);
                }

	   // After an unexpected exception the vector may hold only the rows read so far.
	   return v;
	}

	Vector v = null;
	if(comapi.canYouDoThisFilteringFast(prop)){
            try {
			        v = comapi.getObjectNamesWithProps(prop);
    		    } 
			    catch(UserTransactionException usrExp)
				{
					throw usrExp;
				}
                catch( NmsStorageException nmse )
                {
                    throw nmse;
                }
			    catch (Exception ex) 
			    {
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown in getObjectNamesWithProp method"), ex);
					// Unexpected failures in the fast filter give an empty vector rather than
					// null.
					v = new Vector(0);
                }

	}else{
	    return null;
	}
	return v;
    }

	public Properties getAllAlertCounts(){
		// Reads the "Totals" counts kept by the log's count server.
		return logger.countServer.getAlertCounts("Totals");
    }

    void purgeAlertDB(String userName) throws NmsStorageException,UserTransactionException
    {
        purgeAlertDB(userName, true);
    }

    /**
     * First sends listeners a PURGE_ALERT node naming the query of all alert keys. With
     * updateMOStatus, it collects in a transaction the distinct alert sources whose managed object
     * is not clear, removes all alerts, clears all locks, marks those objects clear and commits.
     * Without it, alerts and locks are simply removed.
     */
    public void purgeAlertDB(String userName, boolean updateMOStatus) throws NmsStorageException,UserTransactionException
	{
        notifyListeners("PURGE_ALERT","select "+RelationalUtil.getAlias("entity")+" from Alert");
		if(updateMOStatus)
		{
			Statement stmt = null;
			ResultSet rs = null;
			Vector updateMOStatusOnPurgeVector = new Vector();
			
			beginTxn();
			try{
				// Sources are collected before removal because the join needs the alert rows that
				// removeAllLogs deletes.
				stmt = query("select DISTINCT(Alert." + RelationalUtil.getAlias("source") + ") from Alert , ManagedObject where Alert."+RelationalUtil.getAlias("source") + " = ManagedObject." + RelationalUtil.getAlias("name") + " AND ManagedObject." + RelationalUtil.getAlias("status") + " != " + SeverityInfo.getInstance().getClear());
				rs = stmt.getResultSet();
				if(rs != null)
				{
					while(rs.next())
					{
						StringBuffer sb = new StringBuffer(rs.getString(1));
						updateMOStatusOnPurgeVector.add(sb.toString());
					}
				}
			}
			catch(SQLException sqle){
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr while updating the Managed objects after purging the database. ")+sqle,sqle);
					rollbackTxn(sqle.getMessage());
        	}
			finally
			{
			     closeStatement(rs,stmt);
			}
			logger.removeAllLogs(onDeletingAlert);
			
        	//purge lockObjectTable
        	lockObjectTable.clear();
			// A fresh UpdateStatus is used only for its helper; it is never scheduled.
			new UpdateStatus().updateMOStatusOnPurge(updateMOStatusOnPurgeVector);
        	NmsLogMgr.ALERT_AUDITUSER.log(NmsUtil.GetString("Purge AlertDB invoked by the user : ")+userName,1);
			try
			{
				// A commit failure other than a UserTransactionException is rolled back and
				// swallowed.
				commitTxn();
			}
			catch(Exception e)
			{
				if( !( e instanceof UserTransactionException) ) 
				rollbackTxn(e.getMessage());
			}
		}
		if(!updateMOStatus)
		{
			logger.removeAllLogs(onDeletingAlert);
			lockObjectTable.clear();
		}
    }

    String getGroupViewMode()
    {
        return emgr.getGroupAlertsMode();
    }
	
    /**
     * A group view mode of "none" gives null; other failures besides storage or transaction
     * exceptions are logged and also give null.
     */
    Vector getAlertsBasedOnGroupViewMode()throws NmsStorageException,UserTransactionException
    {
		String groupViewMode = getGroupViewMode();
		if(groupViewMode.equals("none"))
		{
   		    return null;
		}
		Vector retVect = null;
		try{
			retVect = comapi.getAlertsBasedOnGroupViewMode(getGroupViewMode());
		}catch(NmsStorageException nse){
	    	throw nse;
 	  	}
		catch(UserTransactionException userTran)
		{
			throw userTran;
		}
		catch(Exception ex)
		{
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown on executing getAlertsBasedonGroupViewMode "), ex);
        }
		return retVect;
    }

    Vector getNextAlertBasedOnGroupViewMode(String groupName) throws UserTransactionException,NmsStorageException{
		String groupViewMode = getGroupViewMode();
		if(groupViewMode.equals("none"))
		{
		   return null;
		}
	 	Vector retVect = null;
		try{
			retVect = comapi.getNextAlertBasedOnGroupViewMode(groupName,getGroupViewMode());
		}catch(NmsStorageException nse){
	    		throw nse;
  		}
		catch(UserTransactionException userTran)
		{
			throw userTran;
		}
		catch(Exception ex)
		{
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown on executing getNextAlertBasedGroupViewMode : ")+groupName, ex);
        }
		return retVect;
	}

	/**
	 * With propagation "none" every object reports the unknown severity.
	 */
	public int getStatus(String objName){
            if(emgr.getAlertToManagedObjectPropogation().equals("none"))
                return SeverityInfo.getInstance().getUnknown();
            return getStatus(objName,emgr.getAlertToManagedObjectPropogation());
	}

   /**
    * "max" asks comapi for the alerts' maximum severity for the source, "latest" for the most
    * recent one; a special-purpose result, or a storage failure, leaves the default clear. Any
    * other mode value returns clear without a query.
    */
   public int getStatus(String objName,String moPropogation){
        int status = SeverityInfo.getInstance().getClear();
        if((moPropogation == null) || (moPropogation.equalsIgnoreCase("none")))
        {
                return SeverityInfo.getInstance().getUnknown();
        }
        String source = objName;
        String ownerName = null;
        // objName may carry the owner name after a tab
        int index = objName.indexOf("\t");
        if(index != -1)
        {
                source = objName.substring(0,index);
                ownerName = objName.substring(index+1);
        }
        try
        {
                if(moPropogation.equalsIgnoreCase("max"))
                {
                        int updateSeverity = comapi.getUpdateSeverity(source,ownerName,false);
                        if(updateSeverity != SeverityInfo.getInstance().getSpecialPurposeSeverity())
                        {
                                status = updateSeverity;
                        }
                }
                else if(moPropogation.equalsIgnoreCase("latest"))
                {
            	        int updateSeverity = comapi.getUpdateSeverity(source,ownerName,true);
                        if(updateSeverity != SeverityInfo.getInstance().getSpecialPurposeSeverity())
                        {
                                status = updateSeverity;
				}
	        }
        }
        catch(NmsStorageException ee)
        {
		    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while getting Status for MO"), ee);	
        }
        return status;
    }

    /**
     * Plain holder of severity, entity and owner as text; toString adds the owner only when it is
     * set.
     */
    class SourceEntity
    {
        String severity;
        String entity;

	String ownerName = null;

	public String toString()
	{
		if(ownerName != null)
		{
		    return "Severity : "+severity+" -- Entity : "+entity+" -- OwnerName : "+ownerName;
		}
		else
		{
		    return "Severity : "+severity+" -- Entity : "+entity;
		}
	}
    }

    /**
     * Non-batch pending updates: source name to latest severity.
     */
    Hashtable updateManagedObjectHash = new Hashtable(); // source with its severity
    /**
     * Batch pending updates: source name to severity, filled by updateMOAsBatch.
     */
    Hashtable updateMOTable = new Hashtable();
    /**
     * Batch pending sources in arrival order; also the monitor guarding both batch structures.
     */
    Vector sourceVector = new Vector();

    /**
     * Repeating task that pushes pending severities to managed objects: it swaps out the pending
     * table (batch tables are resolved first), computes a severity per source for the propagation
     * mode and hands it to faultToTopo. It reschedules itself every 100 ms and stops once
     * shutDownFlag is set.
     */
    class  UpdateStatus implements Runnable{
	public void run(){
	    try{
		Hashtable tempHash = null;
                                String moPropagation = emgr.getAlertToManagedObjectPropogation();
                                if(isBatchUpdate())
                                {
						// With nothing pending the task only reschedules.
						if(sourceVector.size() == 0)
						{
    				                    schedule(100);
						    return;
   						}
	                                Vector batchVector = null;
	                                Hashtable tempTable = null;
	                                synchronized(sourceVector)
	                                {
	                                   batchVector = sourceVector;
					   tempTable = updateMOTable;
                                           sourceVector = new Vector();
					   updateMOTable = new Hashtable();
	                                }
					 // Swapped under the lock so updateMOAsBatch writes into fresh structures
					 // while these are resolved.
					 tempHash = resolveBatchAlerts(batchVector,tempTable);

                                }
				else
				{
                         	   if(updateManagedObjectHash.size() == 0)
		    		   {
               	                    schedule(100);
                               	    return;
                        	   }
				   tempHash = updateManagedObjectHash;
		                   // Replaced by a fresh table so updates arriving during this pass wait
		                   // for the next one.
		                   updateManagedObjectHash = new Hashtable();
				}

				SeverityInfo info = SeverityInfo.getInstance();
                                Enumeration en = tempHash.keys();
                                while(en.hasMoreElements())
                                {
				   int updateSeverity = -1;
                                   String source = (String)en.nextElement();
                                   try
                                   {
	   	                      if(faultToTopo != null)
		                      {

				         // In "latest" mode the queued severity is used; a special-purpose value,
				         // as a deletion leaves, is replaced by the latest severity read from the
				         // database.
				         if(moPropagation.equalsIgnoreCase("latest"))
                		   	 {
                			    updateSeverity = (Integer)tempHash.get(source);
				            if(updateSeverity == info.getSpecialPurposeSeverity())
		                            {
				                updateSeverity = comapi.getUpdateSeverity(source,null,true);
                                            }
		                 	 }
				     	else if(moPropagation.equalsIgnoreCase("max"))
		                  	 {
                                			// In "max" mode, String values come from
                                			// resolveBatchAlerts and are used directly; an Integer
                                			// equal to info.getIterator().getCurrent() is used as
                                			// is, and any other Integer is replaced by the maximum
                                			// queried from the database.
                                			Object obj = tempHash.get(source);
                                			if(obj instanceof String)
                                			{
				    			    updateSeverity = Integer.parseInt((String)obj);
                                			}
                                			else if(obj instanceof Integer)
							{
								int max = info.getIterator().getCurrent();
								if(((Integer)obj).intValue()==max){
									updateSeverity = max;	
								}else{
			                   		      		updateSeverity = comapi.getUpdateSeverity(source,null,false);
								}
                                			}
				  	}

                            		// A special-purpose result is sent as clear, which resets
                            		// sources that have no alerts left.
                            		if(updateSeverity != SeverityInfo.getInstance().getSpecialPurposeSeverity())
		    		        {
				   	    faultToTopo.updateStatus(source,updateSeverity);
		    	       		}
		    			else
		    			{//Clearing the alerts status when there are no alerts present
					   faultToTopo.updateStatus(source,info.getClear());
		                        }
	          		   }
				   }catch(Exception e)
				   {
				      // Failures are logged per source so the remaining sources are still updated.
				      NmsLogMgr.ALERTERR.fail("", e);
				   }
                                }
				tempHash = null;
				schedule();
	      }catch(Exception ee){
		  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in UpdateStatus thread =="), ee);
		  schedule();
	      }
	}


    	/**
    	 * Reschedules 100 ms ahead unless the manager is shutting down.
    	 */
    	void schedule() 
    	{
            if(!shutDownFlag)
                schedule(100);
        }

        /**
         * The delay is never under 100 ms: schedule(50) waits 100, schedule(5000) waits 5000.
         */
        void schedule(long l) 
        {
	    if(shutDownFlag)
                return;  
	    long l1 = 100;
	    if(l > l1)
                l1 = l;  
            EventMgr.faultScheduler.scheduleTask(this,System.currentTimeMillis()+l1);
        }


  /**
   * Sets every listed source to clear through faultToTopo; without an implementation nothing
   * happens.
   */
  void updateMOStatusOnPurge(Vector v)
	{
		if(faultToTopo != null)
		{
		       for(int i=0;i<v.size();i++)
		       {
 		          faultToTopo.updateStatus(v.elementAt(i).toString(),SeverityInfo.getInstance().getClear());
		       }
		}	   
	}	
    }//class UpateStatus ends

    /**
     * In "max" mode, sources are processed in chunks of batchSize: those whose pending severity
     * equals maxSeverity are set directly as text, the rest are queried together. With 130 sources
     * and batchSize 60 that is three chunks. "latest" returns the table unchanged; any other mode
     * returns an empty table.
     */
    private Hashtable resolveBatchAlerts(Vector batchVector,Hashtable alertTable)
    {
        SeverityInfo info = SeverityInfo.getInstance();
        int maxSeverity = info.getIterator().getCurrent();
        if(emgr.getAlertToManagedObjectPropogation().equals("max"))
        {
            Properties mainTable = new Properties();
	    int totalSize = batchVector.size();
            int iterationSize = ((totalSize-1)/batchSize)+1;

            for(int i=0;i<iterationSize;i++)
            {
               Vector subSourceVector = new Vector();
               int loopCount = (i*batchSize);
               if(i == (iterationSize-1))
               {
                  for(int j=loopCount;j<totalSize;j++)
                  {
                     String source = (String)batchVector.elementAt(j);
		     int severity = (Integer)alertTable.get(source);
                     if(severity == maxSeverity)
		     {
                         mainTable.setProperty(source,String.valueOf(maxSeverity));
			 continue;
		     }
		     subSourceVector.addElement(source);
                  }
               }
               else
               {
                  for(int j=loopCount;j<(loopCount+batchSize);j++)
                  {
                     String source = (String)batchVector.elementAt(j);
		     int severity = (Integer)alertTable.get(source);
                     if(severity == maxSeverity)
		     {
                         mainTable.setProperty(source,String.valueOf(maxSeverity));
			 continue;
		     }
		     subSourceVector.addElement(source);
                  }
               }
               if(subSourceVector.size() > 0)
	       {
		 try
		 {
                    Properties iterTable = comapi.getBatchUpdateSeverity(subSourceVector);
		    // Severities from the database are merged over the direct values; query failures are
		    // logged and that chunk is left out.
		    mainTable.putAll(iterTable);
		 }
		 catch(NmsStorageException ee)
		 {
		    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Updating ManagedObject from Max Batch Alerts Exception "), ee);
		 }
	       }
            }

            return mainTable;
        }
	else if(emgr.getAlertToManagedObjectPropogation().equals("latest"))
	{
		return alertTable;
	}
        return new Hashtable();
    }

    /**
     * Lets callers see the backlog that update() limits with waitSize.
     */
    int getAlertQueueSize()
    {
      return inQ.size();
     }

     /**
      * SQL pass-throughs to comapi.
      */
     public Statement query(String sqlString) throws NmsStorageException,UserTransactionException{

	return(comapi.query(sqlString));

    }

    public ResultSet[] query(String sqlString, String delimiter) throws NmsStorageException,UserTransactionException{

	return(comapi.query(sqlString,delimiter));

    }

    public void execute(String sqlString) throws NmsStorageException,UserTransactionException{

	comapi.execute(sqlString);

    }


    public String getSaveDirectory()
    {
	return saveDir;
    }

    /**
     * Also forwards the directory to the ALServerBE once it has been created.
     */
    public void setSaveDirectory(String saveDir)
    {
	this.saveDir = saveDir;
        if(alserver != null) {
	    alserver.setSaveDirectory(saveDir);
        }
    }

    public String getPrintCommand()
    {
	return printcmd;
    }

    /**
     * Copied into AlertSessionBE's static field, which alert sessions read.
     */
    public void setPrintCommand(String printcmd)
    {
	this.printcmd = printcmd;
	AlertSessionBE.printCommand = this.printcmd;
    }

    public boolean getDebug()
    {
	return DEBUG;
    }

    public void setDebug(boolean DEBUG)
    {
	this.DEBUG = DEBUG;
    }

    public void setAlertUserProperties(String alertsUserProperty) {
        this.userProperties = alertsUserProperty;
    }

    private int alertWindowSize = 500;
    /**
     * A negative size stops WindowSync from rescheduling; changing from negative to non-negative
     * restarts it.
     */
    public void setAlertWindowSize(int size) {
      if(alertWindowSize < 0 && size >= 0) {
        winSync.schedule();
      }
        alertWindowSize = size;
    }

    public int getAlertWindowSize() {
        return this.alertWindowSize;
    }

    /**
     * Hours between window checks; WindowSync converts it to milliseconds.
     */
    private int windowSyncInterval = 24; //interval in hours
    private WindowSync winSync;
	/**
	 * Static and shared by every instance; null when no implementation is configured or it failed
	 * to load, and callers skip it then.
	 */
	private static FaultToTopoIfc faultToTopo;
    /**
     * Cached on first use by createLockObject so the class is looked up once.
     */
    transient Class lockClass;

    /**
     * Values of zero or less are ignored.
     */
    public void setWindowSyncInterval(int hrs){
      if(hrs > 0) {
        this.windowSyncInterval = hrs;
      }
    }

    public int getWindowSyncInterval() {
        return this.windowSyncInterval;
    }


    public void setCreateAlertHistory(boolean bool){
        this.wantAlertHistory = bool;
    }

    public void setOnDeletingAlert(String str)
    {
	this.onDeletingAlert = str;
    }
    public void setOnDeletingMO(String str)
    {
	this.onDeletingMO = str;
    }

    /**
     * Reads the LOCK_CLASS parameter, falling back to the default lockable class when it is absent
     * or reading fails.
     */
    private void getLockClassName()
    {
	try

        {
             this.lockClassName = NmsUtil.getParameter("LOCK_CLASS");
	     if(lockClassName == null)
	     {
		this.lockClassName = "com.adventnet.nms.util.DefaultLockableObject";

	     }
        }
        catch(Exception e)
        {
		this.lockClassName = "com.adventnet.nms.util.DefaultLockableObject";
		NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Using Default implementation of Lockableinterface  as an Exception occured while trying to instantiating the Lockable implementation : ")+e, e);
	}
    }

    public void setAlertLock(boolean lock)
    {
	this.alertLock = lock;
    }

    /**
     * Severities with no name are shown as "All".
     */
    private String severityStr(int sev) {
        String name = SeverityInfo.getInstance().getName(sev);
        if (name == null) name = "All";
        return name;
    }

	/**
	 * Walks all alert keys in modification-time order inside a transaction and returns the first
	 * readable alert after entity. A missing entity, a null key row or reaching the end gives
	 * null; an SQL failure rolls back and returns the alert read for entity itself.
	 */
	public Alert getNextAlertBasedOnModtime(String entity) throws UserTransactionException,NmsStorageException
	{
        Alert alert = null;
        if(entity == null)
			return null;
        try
        {
           alert = (Alert)comapi.getObject(entity);
        }
        catch(NmsStorageException nse)
        {
             throw nse;
        }
        catch(UserTransactionException userTran)
        {
           throw userTran;
        }
	    catch(Exception ex)
		{
             NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown on accessing Alert Object in getNextAlertBasedOnModTime method "), ex);
		}
        if(alert == null)
           return null;
		Statement stmt = null;
		ResultSet rs = null;
		boolean inTxn = false;
		try{


		String queryString = null;
		String entityString = null;

	   queryString = "select " + RelationalUtil.getAlias("entity") + ", "+RelationalUtil.getAlias("modTime")+" from Alert order by "+
		          							   RelationalUtil.getAlias("modTime");
	  	beginTxn();
		inTxn = true;
		 stmt = query(queryString);

		 if(stmt != null){
		     rs = stmt.getResultSet();
		     if(rs != null){
		         boolean entityMatched = false;
			 while(rs.next())
			 {
				entityString = rs.getString(1);
				if(entityString == null)
				{
				    // A null key row ends the search with null.
				    return null;
				}
			     	// Keys after the match whose alerts cannot be read are skipped, and the walk
			     	// continues to the next one.
			     	if(entityMatched)
		                {
				     alert = (Alert)comapi.getObject(entityString);
				     if(alert != null)
				     {
					return alert;
				     }
				}
				else if(entityString.equals(entity))
				{
				   entityMatched = true;
				}
				entityString = null;
			        continue;
                         }
		    }
		 }
	    }
	    catch(SQLException sqle){
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("SQLException in FaultMgr.getNextAlertBasedOnModtime()  retrieving Alert based on modTime. "),sqle);
		if(inTxn){
		    inTxn = false;
		    rollbackTxn(sqle.getMessage());
		}
		return alert;
   	    }
	    catch(Exception e){
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.getNextAlertBasedOnModtime() while retrieving Alert based on modTime. "),e);
		return alert;
            }
	    finally{
		     closeStatement(rs,stmt);
                     // The transaction is committed in finally even after an early return; a
                     // commit SystemException becomes an NmsStorageException.
                     try{
                          if(inTxn)
			  {
                              commitTxn();
			  }
                     }
		     catch(SystemException se)
	             {
        		throw new NmsStorageException(se.getMessage(),se);
	             }
	   }
	   return null;
	 }

	 /**
	  * Storage failures are logged and rethrown.
	  */
	 public void deleteAlertAnnotation(String entity) throws NmsStorageException,UserTransactionException{
		 try{
			 comapi.deleteAlertAnnotation(entity);
		 }catch(NmsStorageException nmse){
			 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.deleteAlertAnnotation(). ")+ nmse, null);
			 throw nmse;
		 }

	}

	public void deleteAlertHistory(String entity) throws NmsStorageException,UserTransactionException{
		try{
			 comapi.deleteAlertHistory(entity);
		}catch(NmsStorageException nmse){
			 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.deleteAlertHistory(). ")+ nmse, null);
			 throw nmse;
		}

	}

	public void deleteAlertHistoryAndAnnotation(String entity) throws NmsStorageException,UserTransactionException{
		try{
			 comapi.deleteAlertHistoryAndAnnotation(entity);
		}catch(NmsStorageException nmse){
			 throw nmse;
		}

    }
	/**
	 * A size of -1 is not passed on, which is how annotation cleanup stays disabled.
	 */
	public void setAnnotationTableSize(int newSize)throws UserTransactionException{
		try{
			 if(newSize != -1){
                            comapi.setAnnotationTableSize(newSize);
                         }
		}catch(NmsStorageException nmse){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.setAnnotationTabelSize(). ")+ nmse, null);
		}
	}

        /**
         * Returns -1 only if comapi returns it; failures propagate.
         */
        int getAlertCount(String category,int severity) throws NmsStorageException, UserTransactionException {
            int count = -1;
            try {
                count = comapi.getAlertCount(category,severity);
            } catch(NmsStorageException nmse){
			    throw nmse;
            } catch(UserTransactionException userTran) {
                throw userTran;
            }
            return count;
        }

    	/**
    	 * Loads the class named under "faultToTopo" in the interfaces list; with no entry or a
    	 * failure faultToTopo stays as it was.
    	 */
    	private void setFaultToTopoImpl()
    	{
            try
            {
                String className = getClassName("faultToTopo");
                if(className != null)
                {
        	           faultToTopo =(FaultToTopoIfc)(Class.forName(className).newInstance());
                }
            }
            catch(Exception e)
	    {
        	NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught while instantiating Fault To Topo implementation in ")+"FaultMgr.setFaultToTopoImpl(). "+ e, null);
	    }
        }

    	public FaultToTopoIfc getFaultToTopoImpl()
    	{
	    return faultToTopo;
	}

	/**
	 * Closes the result set before its statement; failures are logged.
	 */
	private void closeStatement(ResultSet rs,Statement stmt)
	{
		try
		{
			if(rs != null) rs.close();
			if(stmt != null) stmt.close();
		}
		catch(SQLException sqle){
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr while closing ResultSet / Statement. ") + sqle, sqle);
            }
	}

	/**
	 * Returns the first alert in modification-time order that can still be read, skipping keys
	 * with no stored alert; transaction exceptions are converted to NmsStorageException.
	 */
	public Alert getOldestModifiedAlert() throws NmsStorageException{

		Alert alert = null;
		String queryString = null;
		queryString = "select " + RelationalUtil.getAlias("entity") + " , " + RelationalUtil.getAlias("modTime") + " from Alert order by "+RelationalUtil.getAlias("modTime");
		String entityString = null;
		String modTimeStamp = null;
		Statement stmt = null;
		ResultSet rs = null;
                try {
                        stmt = query(queryString);
                        if(stmt != null){
                                rs = stmt.getResultSet();
                                if(rs != null){
                                        try{
					while(rs.next()){
						entityString = rs.getString(1);
						modTimeStamp = rs.getString(2);
						if(entityString != null)
						{
   		        			    alert = (Alert)comapi.getObject(entityString);
						}
                      			        if(alert != null){
							break;
						}
					}
                                        }catch(NmsStorageException nse)
					{
						throw nse;
					}
                                }
                        }
                }catch(NmsStorageException nmse)
		{
			throw nmse;
		}
		catch(UserTransactionException ute1)
		{
			throw new NmsStorageException(ute1.getMessage(),ute1);
		}
                catch(Exception e){
	        	NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.getOldestModifiedAlert(). ")+ e, null);
		}
                finally{
			closeStatement(rs,stmt);
                }
		return alert;
	}
	/**
	 * Storage and transaction exceptions propagate; others are logged and give null.
	 */
	private Alert getAlert(String entity)throws NmsStorageException,UserTransactionException
	{
		Alert a = null;
		try
		{
			a = (Alert)comapi.getObject(entity);
		}
		catch(NmsStorageException nse)
		{
			throw nse;
		}
		catch(UserTransactionException userTran)
		{
		    throw userTran;
		}
		catch(Exception ex)
		{
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object "), ex);
		    ex.printStackTrace();
		}
		return a;
	}
	private Alert getAlertWithLock(String entity,int time)throws TimeoutException,UserTransactionException,NmsStorageException
	{
                return lockAndGetTheObject(entity,time);
        }


	/**
	 * A key with no lock entry is writable by anyone; when an entry exists, the lock id carried by
	 * the alert must hold write permission or AccessDeniedException is thrown.
	 */
	private boolean checkForAccess(Alert alert)throws AccessDeniedException
	{
		LockableObject lockObj = null;
		lockObj = (LockableObject)lockObjectTable.get(alert.getKey());

		if(lockObj != null)
		{
    			if(!(lockObj.checkWritePermission(alert.getLockId())))
    			{
				throw new AccessDeniedException("No write permission.Get the write lock before updating object.");
    			}
		}
		return true;
	}

	private String lockClassName = "com.adventnet.nms.util.DefaultLockableObject";
	/**
	 * Set only through setAlertLock or the ALERT_LOCK parameter; when false every locking path is
	 * skipped.
	 */
	private boolean alertLock = false;
	/**
	 * Key to lock object; an entry exists only while some lock is held, since the unlock methods
	 * remove it once none remains.
	 */
	private Hashtable lockObjectTable = null;

	/**
	 * Under the table lock, a key with no entry gets a new lock object, write-locked and stored.
	 * Otherwise the caller waits outside the table lock for the holder, releases at once and
	 * retries with the time left. With timeout 5 and a 2,300 ms wait, whole seconds are
	 * subtracted, so the retry uses 3. TimeoutException from the lock call propagates.
	 */
	private Object getLockObjectId(String entity,int timeout)throws TimeoutException
	{
			Object lock = null;
			LockableObject lockObj = null;
				while(true)
				{
				    synchronized(lockObjectTable)
				    {
				        lockObj = (LockableObject)lockObjectTable.get(entity);
					if(lockObj == null)
					{

						 lockObj = createLockObject(entity);
	 		 		         // The write lock is taken before the entry is published, so no other
	 		 		         // thread can see an unlocked entry.
	 		 		         lock = lockObj.lock(LockableObject.WRITE_LOCK,timeout);
				                 lockObjectTable.put(entity,lockObj);
						 return lock;
					}
				    	}//synch block ends
                                // wait for the current holder, then retry with the remaining time
                                if(lockObj != null)
                                {
                                   long startTime = System.currentTimeMillis();
			           lock = lockObj.lock(LockableObject.WRITE_LOCK,timeout);
		                   // Released immediately because the holder's unlock may have removed the
		                   // entry; the loop retries against the table.
		                   lockObj.unlock(lock);
                                   int waitTime = (int)(System.currentTimeMillis()-startTime)/1000;
                                   timeout  = timeout-waitTime;
                                }
				}

	}

	/**
	 * Locks the key, then reads the alert; a failed read or a missing alert releases the lock
	 * before returning or rethrowing, and a found alert carries the lock id.
	 */
	private Alert lockAndGetTheObject(String entity,int timeout)throws TimeoutException,NmsStorageException,UserTransactionException
        {
		if(entity == null)
		return null;
		Object lock = null;
        	Alert obj = null;
    		
		lock = getLockObjectId(entity,timeout);
                try
                {
        	    obj = (Alert)comapi.getObject(entity);
                }
		catch(NmsStorageException nmse)
		{
			unlock(lock,entity);
		    throw nmse;
		}
		catch(UserTransactionException userTran)
		{
			unlock(lock,entity);
		    throw userTran;
		}
                catch (Exception e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while getting AlertObject from database in LockAndGetTheObject ")+entity+" "+e, null);
			unlock(lock,entity);
          		return null;
        	}
                if(obj == null)
                {
                        NmsLogMgr.ALERTERR.log(NmsUtil.GetString("AlertObject not present in database in LockAndGetTheObject ")+entity,4);
			unlock(lock,entity);
			return null;
                }
		obj.setLockId(lock);
                return obj;
        }

	/**
	 * Returns the existing lock object for the key or a new instance of the configured class with
	 * the key set; the class is loaded once and cached, and any instantiation failure gives null.
	 */
	private LockableObject createLockObject(String entity)
        {
                if(lockClassName == null)
                {
		        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("In createLockObject, Lockable class not specified : ")+lockClass,null);
		        return null;
                }
                LockableObject lockObject = null;
                if((lockObject = (LockableObject)lockObjectTable.get(entity)) == null)
                {
			try{
				if(lockClass == null)
                            	{
                                   lockClass = Class.forName(lockClassName);
                                   if(lockClass == null)
                                   {
                                      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("In createLockObject, No Lockable class found: ")+lockClass,null);
                                   }
                            	}
	    			LockableObject lObj = (LockableObject)lockClass.newInstance();
				lObj.setObjKey(entity);
            			return lObj;
			}
                        catch(Exception e)
                        {
				return null;
			}
		}
                else
                {
			return lockObject;
		}
        }

	private void removeLockObject(String entity)
        {
                lockObjectTable.remove(entity);
        }

    	/**
    	 * Releases the lock under the table lock; once no lock remains the entry is removed, so
    	 * the next getLockObjectId creates a fresh object.
    	 */
    	private void unlock(Object lock,String entity)
        {
		synchronized(lockObjectTable)
		{
        		LockableObject lockObj = (LockableObject)lockObjectTable.get(entity);
			if(lockObj == null)
				return;
			lockObj.unlock(lock);
	    		if(!lockObj.isAnyLockPresent())
	    		{
           			removeLockObject(entity);
	    		}
		}
    	}

	/**
	 * Normalizes the key the same way processAlert does, releases the alert's lock and clears its
	 * lock id, removing the entry once no lock remains.
	 */
	private void unlock(Alert obj, LockableObject lockObj)
	{
	    if(lockObj == null)
		return;
		String key = obj.getKey();
		if(key.indexOf("NULL") != -1)
		{
		    key = key.substring(0,key.indexOf("NULL"));
				if(key.indexOf("\t") != -1)
			{
					key = key.substring(0,key.indexOf("\t"));
			}				
					key.trim();
		}
	    lockObj.unlock(obj.getLockId());
	    obj.setLockId(null);
		if(!lockObj.isAnyLockPresent())
		{
		    removeLockObject(key);
	 	}
	}

	Alert checkOut(String entity,int timeOut)throws RemoteException,TimeoutException,UserTransactionException,NmsStorageException{

    		if(!alertLock)
		{
		 	try{
				return getAlert(entity);
			}
			catch(NmsStorageException nmse)
			{
			  throw nmse;
			}
			catch(UserTransactionException userTran)
			{
			  throw userTran;
			}
		}
		return lockAndGetTheObject(entity,timeOut);
    	}

       Alert checkOutIfAvailable(String entity)throws RemoteException,TimeoutException,NmsStorageException,UserTransactionException{

		if(!alertLock)
		{
	 	   try
		   {
			return getAlert(entity);
		   }
		   catch(NmsStorageException nmse)
		   {
			throw nmse;
		   }
		   catch(UserTransactionException userTran)
		   {
					throw userTran;
			}
		}
		return lockAndGetTheObject(entity,0);
    	}



    	/**
    	 * Does nothing when locking is off or the alert is null; otherwise looks up the lock
    	 * object by the normalized key under the table lock.
    	 */
    	void unlock(Alert obj)
	{
	    if(!alertLock)
		return;
            if(obj == null)
                return;
	    synchronized(lockObjectTable)
    	    {
		String key = obj.getKey();
        	if(key.indexOf("NULL") != -1)
        	{
        	    key = key.substring(0,key.indexOf("NULL"));
        		if(key.indexOf("\t") != -1)
		{
        			key = key.substring(0,key.indexOf("\t"));
		}				
        		key.trim();
		}

		LockableObject lockObj = (LockableObject)lockObjectTable.get(key);
		unlock(obj,lockObj);
       	    }//synch ends
    	}

    	/**
    	 * Without a lock entry the answer is false, unlike checkForAccess, which treats an
    	 * unlocked key as writable.
    	 */
    	boolean checkWritePermission(Alert obj) throws RemoteException{
    		LockableObject lockObj = (LockableObject)lockObjectTable.get(obj.getKey());
		if(lockObj == null)
		{
		   return false;
		}
		return lockObj.checkWritePermission(obj.getLockId());
    	}

    	/**
    	 * Returns -1 when the key has no lock entry.
    	 */
    	int getCurrentLockType(Alert obj) throws RemoteException{
    		LockableObject lockObj = (LockableObject)lockObjectTable.get(obj.getKey());
		if(lockObj == null)
		{
		   return -1;
		}
		return lockObj.getCurrentLockType(obj.getLockId());
    	}



    	/**
    	 * Clears the given lock type and drops the entry once no lock remains on the key.
    	 */
    	void clearLockForObject(String entity,int lockType) throws RemoteException{
    		LockableObject lockObj = (LockableObject)lockObjectTable.get(entity);
		if(lockObj != null)
		{
		  lockObj.clearLock(lockType);
		  if(!lockObj.isAnyLockPresent()){
		        removeLockObject(entity);
                  }
		}
  	}

    	boolean isLocked(String key){
	    Object test = lockObjectTable.get(key);
            if(test == null)
	    	return false;
	    return true;
    	}

	/**
	 * Returns the alert unchanged when locking is off or timeout is -1; otherwise waits for the
	 * write lock and attaches its id.
	 */
	public Alert lock(Alert obj, int lock_type, int timeout) throws RemoteException,TimeoutException{

    		if(!alertLock)
		{
			return obj;
		}
	    	if(obj == null)
		{
        		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("null argument to lock Object"), null);
        		return null;
	    	}
	    	if(timeout == -1)
		{
	        	return obj;
	    	}
		Object lock = getLockObjectId(obj.getKey(),timeout);
		if(lock != null)
		{
		   obj.setLockId(lock);
		   return obj;
		}
		return null;
	}

    public void setGracefulShutDown(boolean grace) {
        this.gracefulShutDown = grace;
    }

    public void setBatchSize(int size)
    {
	this.batchSize = size;
    }

    ALServerBE alserver = null;

	/**
	 * Reported by getAlertModuleParams and restored by setAlertModuleParams when an invalid
	 * negative size is given.
	 */
	int annotationTableSize = 500; //default value

		/**
		 * Checks each recognized key separately; invalid values are logged and collected, valid
		 * ones applied, and one InvalidParameterException listing every collected error is thrown
		 * after all keys have been handled.
		 */
		public void setAlertModuleParams(Properties prop,boolean initialize) throws InvalidParameterException
		{
	   		String errorString = "";
	   		if(prop == null || prop.size() == 0)
		        return;
			String value = null;
			if((value = (String)prop.get("ALERT_DELETE_INTERVAL")) != null)
			{
	   		    long intervel = EventMgr.ALERT_DELETE_INTERVAL;
			    try
		            {
				// A value of 0 turns clearDelete on. With initialize set the number is stored as
				// given; otherwise it is read as hours, so "24" becomes 86,400,000 ms.
				intervel = Long.parseLong(value);
				if(intervel == 0)
				 	setClearDelete(true);
				if(initialize)
	     		  	{
					EventMgr.ALERT_DELETE_INTERVAL = intervel;
				}
			    	else
			    	{
	     		  		EventMgr.ALERT_DELETE_INTERVAL = intervel*3600*1000;
			    	}  
			    }
			    catch(Exception ne)
			    {
	                          // The reported current value is converted to hours by dividing by
	                          // 3,600,000.
	                          errorString = errorString+NmsUtil.GetString("Illegal value for ALERT_DELETE_INTERVAL  ")+value+NmsUtil.GetString("  Current value is  ")+intervel/3600000+'\n';
                                  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERT_DELETE_INTERVAL  ")+value+NmsUtil.GetString("  Current value is  ")+intervel/3600000,ne);
	   		    }
			}
        		if((value = (String)prop.get("ALERT_TO_MANAGEDOBJECT_PROPOGATION")) != null)
			{
				if(value.equalsIgnoreCase("max") || value.equalsIgnoreCase("latest") || value.equalsIgnoreCase("none") )
			  	{
				    emgr.setAlertToManagedObjectPropogation(value);
				}
	  			else
				{
                          	 errorString = errorString+NmsUtil.GetString("Illegal value for ALERT_TO_MANAGEDOBJECT_PROPOGATION ")+value+" ; "+NmsUtil.GetString("Current value is  ")+value+'\n';
                              	 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERT_TO_MANAGEDOBJECT_PROPOGATION ")+value+" ; "+NmsUtil.GetString("Current value is  ")+value,null);
			  	}
			}
    			if((value = (String)prop.get("ALERTS_USER_PROPERTY")) != null)
			{
				if(value.equalsIgnoreCase("latest") || value.equalsIgnoreCase("append") || value.equalsIgnoreCase("none") )
			  	{
				    // Stored in lower case so the case-insensitive checks in setUserProperties
				    // match.
				    userProperties = value.toLowerCase();
			  	}
			  	else
			  	{
                          	    errorString = errorString+NmsUtil.GetString("Illegal value for ALERTS_USER_PROPERTY   ")+value+" ; "+NmsUtil.GetString("Current value is  ")+userProperties+'\n';
                              	     NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERTS_USER_PROPERTY   ")+value+" ; "+NmsUtil.GetString("Current value is  ")+userProperties,null);
			  	}
    			}
    			if((value = (String)prop.get("CREATE_ALERT_HISTORY")) != null)
			{
				if(value.equals("true"))
			  	{
				     wantAlertHistory = true;
			  	}
              			else if(value.equals("false"))
			  	{
				   	wantAlertHistory = false;
			  	}
			  	else
			  	{
                               errorString = errorString+NmsUtil.GetString("Illegal value for CREATE_ALERT_HISTORY   ")+value+" ; "+NmsUtil.GetString("Current value is  ")+wantAlertHistory+'\n';
                              	       NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for CREATE_ALERT_HISTORY   ")+value+" ; "+NmsUtil.GetString("Current value is  ")+wantAlertHistory,null);
			  	}
    			}
    			if((value = (String)prop.get("ON_DELETING_ALERT_DELETE")) != null)
			{
				if(value.equalsIgnoreCase("none") || value.equalsIgnoreCase("both") || value.equalsIgnoreCase("history") || value.equalsIgnoreCase("annotation"))
			  	{
				    onDeletingAlert = value.toLowerCase();
			  	}
			  	else
			  	{
                               errorString = errorString+NmsUtil.GetString("Illegal value for ON_DELETING_ALERT_DELETE   ")+value+" ; "+NmsUtil.GetString("Current value is  ")+onDeletingAlert+'\n';
                              	       NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ON_DELETING_ALERT_DELETE   ")+value+" ; "+NmsUtil.GetString("Current value is  ")+onDeletingAlert,null);
			  	}
    			}
    			if((value = (String)prop.get("ACTION_ON_DELETING_MO")) != null)
			{
				if(value.equalsIgnoreCase("delete") || value.equalsIgnoreCase("clear") || value.equalsIgnoreCase("none") )
			  	{
				    onDeletingMO = value.toLowerCase();
			  	}
			  	else
			  	{
                              	     errorString = errorString+NmsUtil.GetString("Illegal value for ACTION_ON_DELETING_MO  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+onDeletingMO+'\n';
                              	     NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ACTION_ON_DELETING_MO  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+onDeletingMO,null);
			  	}
    			}

	 		if((value = (String)prop.get("ANNOTATION_TABLE_SIZE")) != null) 
			{    
			        // The old size is kept to report it if the new one is rejected.
			        int temp = annotationTableSize;         
	 		    try { 
				emgr.setAnnotationTableSize(Integer.parseInt(value));         
             			annotationTableSize = Integer.parseInt(value);    
	 		    }catch(Exception ne){ 
                		errorString = errorString+NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+annotationTableSize+'\n';  
                                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+annotationTableSize,ne);
	 		    } 
			    // -1 disables annotation cleanup and is kept; any other negative, for example -5,
			    // is reported and both sizes are reset to 500.
			    if(annotationTableSize < 0)
			    {    
				if(annotationTableSize == -1)
				{
					NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("ANNOTATION_TABLE_SIZE is -1; Annotation Cleanup will be disabled"),1);
				}
				else
				{
	 		    		errorString = errorString +NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE ")+annotationTableSize+" ; "+ NmsUtil.GetString("Current value is  ")+temp+'\n';
                        		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE ")+annotationTableSize+" ; "+ NmsUtil.GetString("Current value is  ")+temp,null);
	 		    		emgr.setAnnotationTableSize(500);//default value
	 		    		annotationTableSize = 500;                                                                   
	 		    	}
			    }   
			}
    			if((value = (String)prop.get("ALERT_LOCK")) != null)
			{
				if( value.equals("true"))
			  	{
					alertLock= true;
				}
			  	else if(value.equals("false"))
			  	{
					alertLock=false;
			  	}
			  	else
			  	{
                                 errorString = errorString+NmsUtil.GetString("Illegal value for ALERT_LOCK ")+value+" ; "+NmsUtil.GetString("Current value is  ")+alertLock+'\n';
                              	 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERT_LOCK ")+value+" ; "+NmsUtil.GetString("Current value is  ")+alertLock,null);
			  	}
    			}

        		if ((value = prop.getProperty("SAVE_DIR")) != null){
            			this.setSaveDirectory(value);
        		}
			// The batch size is read only while batch update is on.
			if(batchUpdate)
        		if ((value = prop.getProperty("MAX_ALERTS_PER_BATCH")) != null){
            			this.setBatchSize(Integer.parseInt(value));
        		}

	    
    	    		if(!errorString.equals(""))
	    		{
		    		throw new InvalidParameterException(1, errorString);
	    		}
		}

     		/**
     		 * The delete interval is reported in hours, dividing the stored milliseconds by
     		 * 3,600,000, so 86,400,000 is shown as "24".
     		 */
     		public Properties getAlertModuleParams() {
                	Properties prop = new Properties();
                	prop.put("ALERT_DELETE_INTERVAL", String.valueOf(EventMgr.ALERT_DELETE_INTERVAL/3600000));
			prop.put("SAVE_DIR",this.saveDir);
                	prop.put("ALERT_TO_MANAGEDOBJECT_PROPOGATION",emgr.getAlertToManagedObjectPropogation());
                	prop.put("ALERTS_USER_PROPERTY", this.userProperties);
                	prop.put("CREATE_ALERT_HISTORY", String.valueOf(this.wantAlertHistory));
                	prop.put("ON_DELETING_ALERT_DELETE",this.onDeletingAlert);
                	prop.put("ACTION_ON_DELETING_MO", this.onDeletingMO);
                	prop.put("ANNOTATION_TABLE_SIZE", String.valueOf(this.annotationTableSize) );
                	prop.put("ALERT_LOCK", String.valueOf(this.alertLock));
			prop.put("ALERT_WINDOW_SIZE",String.valueOf(this.alertWindowSize));
			prop.put("GROUP_ALERTS_MODE",getGroupViewMode());
			prop.put("MAX_ALERTS_PER_BATCH", String.valueOf(batchSize));
                	return prop;
     		}

			/**
			 * Prepares a standby server to take over: loads and initializes filters and their user
			 * actions as setUpParsersAndFilters does, without creating the ALServerBE, tells the
			 * log, and starts the event-processing cycle.
			 */
			public void preFailOverNotification() 
			{
				initializeParsersAndFilters();
				Enumeration en2 = filters.elements();
        			while(en2.hasMoreElements()){
            				AlertFilter ef = (AlertFilter)en2.nextElement();
            				if(!commonAction)
            				{
               					ef.init();
            				}
            				else
            				{
                				Vector actionNames = ef.actionNames;
                				Enumeration enumerate = actionNames.elements();
                				while(enumerate.hasMoreElements()){
                    					String axnName = (String)enumerate.nextElement();
                    					Object obj = NotifierList.notifiers.get(axnName);
                    					if (obj == null){
                        					continue;
                    					}
                    					FilterAction action = (FilterAction)obj;
                    					if(action instanceof UserFilter)
                    					{
                        					((UserFilter)action).init();
                    					}
                				}
            				}
         			}	
				logger.preFailOverNotification();
                                this.schedule();
			}
			
			/**
			 * Completes the takeover by starting the severity propagation and window-size tasks
			 * and telling the log.
			 */
			public void postFailOverNotification()
			{
                                UpdateStatus us = new UpdateStatus();
                                us.schedule();
				winSync.schedule();
				logger.postFailOverNotification();
			}
	
		/**
		 * Drops pending events by swapping in an empty list; producers in addEvent see the new
		 * list and retry onto it.
		 */
		public void clearAlertInQ()
		{
                        synchronized(inQ) {
				inQ = new ArrayList();
			}
		}	
		
		public void clearAlertOutQ()
		{
			 synchronized(outQ) {
                     		outQ = new Vector();
			 }
		}	
		
		/**
		 * Fetches the given properties of matching objects in a transaction of its own; invalid
		 * input or a failed begin returns null. Failures other than SystemException or
		 * UserTransactionException are rolled back, and whatever was fetched is returned.
		 */
		Vector getObjectPropsWithProps(String classname, String [] fetchProps, Properties match,boolean returnAsProps) throws NmsStorageException,UserTransactionException 
		{

			if((fetchProps == null) || (fetchProps.length == 0)) {
	   		    System.err.println("Properties to be fetched is invalid in getObjectPropsWithProps : "+fetchProps);
			    return null;
			}
			
			if(match == null)
			{
			    System.err.println("Invalid input for match criteria in getObjectPropsWithProps : "+match);
			    return null;
			}
			Vector objects = null;
			try
            	        {
                		beginTxn();
            	        }
            	        catch(UserTransactionException ute)
            		{
		                System.err.print("Exception while beginning transaction from getDeviceMOCount : "+ ute);
	    			return objects;
			}
			try
			{
			    objects = comapi.getObjectPropsWithProps(classname, fetchProps, match, returnAsProps);
		 	    commitTxn();
			}
	    		catch(Exception ex)
	    		{
				ex.printStackTrace();
				if( !((ex instanceof SystemException )      || (ex instanceof UserTransactionException)) )
				{
		    			rollbackTxn(ex.getMessage());
				}
			}
			return objects;
		}
	        /**
	         * A NotSupportedException, which JTA raises when the thread already has a transaction,
	         * is only printed, so work continues in the existing one; SystemException becomes a
	         * UserTransactionException.
	         */
	        private void beginTxn()throws UserTransactionException
                {
                        try
                        {
				TransactionAPI.getInstance().begin();
                        }
                        catch(NotSupportedException nse)
                        {
				System.err.println("Transaction Not supported : "+nse);
                        }
                        catch(SystemException se)
                        {
                                throw new UserTransactionException(se.getMessage(),se);
                        }
                }

                /**
                 * A rollback during commit is reported as UserTransactionException; heuristic
                 * outcomes are rolled back before being reported; SystemException passes to the
                 * caller.
                 */
                private void commitTxn()throws UserTransactionException,SystemException
		{
			try
			{
				TransactionAPI.getInstance().commit();
			}
			catch(RollbackException re)
			{
				throw new UserTransactionException(re.getMessage(),re);
			}
			catch(HeuristicMixedException e)
			{
				rollbackTxn(e.getMessage());
			    	throw new UserTransactionException(e.getMessage(),e);
			}
			catch(HeuristicRollbackException e)
			{
                            rollbackTxn(e.getMessage());
			    throw new UserTransactionException(e.getMessage(),e);
			}
		}
    		private void rollbackTxn(String message)throws UserTransactionException
    		{
		    TransactionAPI.getInstance().rollback(message);
    		}

		/**
		 * Static, so it is shared by all instances; run() adds to it only while startCounter is
		 * on.
		 */
		private static long noofAlertsProcessed = 0;

        private static boolean startCounter = false;

		public long getNoofAlertsProcessed()
		{
			return FaultMgr.noofAlertsProcessed;
		}


		public void resetNoofAlertsProcessed()
		{
			FaultMgr.noofAlertsProcessed = 0;
		}
		public void enableCounter(boolean flag)
		{
			FaultMgr.startCounter = flag;
		}


        /**
         * Returns the special-purpose severity when the lookup fails with a storage exception.
         */
        public int getStatusForEntity(String entity)
    	{
        	int status = SeverityInfo.getInstance().getSpecialPurposeSeverity();
            
        	try
        	{
            	   status = comapi.getStatusForEntity(entity);
			}catch(NmsStorageException ee)
			{
			   NmsLogMgr.ALERTERR.fail("Exception while getting Status for entity "+entity, ee);
			}
           	return status;
   	 	}	

		/**
		 * Repeating task that calls the log's window-size check every windowSyncInterval hours;
		 * isSyncScheduled is true during the check so schedule() calls made meanwhile, for example
		 * from setAlertWindowSize, do not start a second chain.
		 */
		class WindowSync implements Runnable {
                    /**
                     * One hour in milliseconds, 3,600,000.
                     */
                    private long toMillis = 60*60*1000;
                    private boolean isSyncScheduled = false;

                    public void schedule() {
                        if(alertWindowSize < 0 || isSyncScheduled || shutDownFlag) {
                            return;
                        }
            	        // With the default 24 hours the next check is 86,400,000 ms ahead.
            	        EventMgr.faultScheduler.scheduleTask(this, System.currentTimeMillis()+(windowSyncInterval*toMillis));
                    }

                    public void run() {
                         this.isSyncScheduled = true;
                         try {
                             logger.checkAlertWindowSize();
                         } catch(Exception e) {
                             // Failures are printed and the task still reschedules.
                             System.err.println("Exception while deleting Alerts which exceeds Window Size: "+alertWindowSize);
                         }
                         this.isSyncScheduled = false;
            	         this.schedule();
                    }

		}
}//FaultMgr ends
