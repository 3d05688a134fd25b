package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is instantiated to do the poll.
 * It is not meant to be instantiated directly from outside this package.
 */
class RunPoll implements WebNMSRunnable{

  public String key;
  static boolean useJDBC = true;
  static CommonMgrInterface comifc;
  static long DATA_COLLECTION_QUERY_INTERVAL = 1500;
  
  /**
   * The time interval between two status poll operations.
   */
  static long STATUS_POLL_QUERY_INTERVAL = 1500;
  static CustomDataCollection checkForConnection;
  /**
   * The hashtable comprising of the protocol providers. The keys are the
   * names of the protocol providers. The values are the <code>ProtocolProvider</code>
   * objects.
   */
  static Hashtable providerHash = null;
  
  /**
   * The data decoder object.
   */
  static DataDecoder decoder = null;

  private int pollInterval;
  private Vector pdatas;

  /**
   * Counts live instances: raised by both constructors, lowered in finalize.
   */
  private static int howmany = 0;
  private static int counter = 0;
  private static Integer syncInt = new Integer(0);
  private ProtocolProvider protocolProv = null;


  //The scheduler that is used in RDBMS mode
  private static PollNameScheduler rdbmsModeScheduler;

  //The scheduler that is used in Serialized Mode
  private static NameScheduler serModeScheduler;

  RunPoll() {
    howmany++;
  }

  /**
   * The first keyed instance creates the scheduler, chosen by useJDBC at that moment.
   */
  RunPoll(String key) {
    if(rdbmsModeScheduler == null && serModeScheduler == null) // create scheduler if this is the first pollable instance.
        initializeScheduler();
    this.key = key;
    howmany++;
  }

  public void run()
  {	
  	collectAndStoreData();
  }
            
	/**
	 * Every exception is logged, never thrown, so the gc counter below still advances.
	 */
	public void collectAndStoreData()
	{
    long starttime = System.currentTimeMillis();
    long endtime = 0;
    try{
    	if(pdatas == null)
		return;
    PolledData data; 
    Vector pdatas = this.pdatas;
    
    //set the current threads's name as "DATAPOLL ::  <date><key>"
    data = (PolledData)pdatas.elementAt(0);
    Thread.currentThread().setName("DATAPOLL ::  " + new java.util.Date() + (data != null ? data.getKey() : key));
    
      Vector v = new Vector();
      
      // the key has the form <agent>::<interval>::<protocol>
      int p2 = key.lastIndexOf("::");
      int p1 = key.lastIndexOf("::", p2 - 1);
      String agent = key.substring(0, p1);
      long pollinterval = Integer.parseInt(key.substring(p1 + 2, p2));
      String protocol = key.substring(p2 + 2);

	  if (checkForConnection != null && !checkForConnection.canProceedDataCollection(agent))  
		return;
	  
      // Only the entries returned here are collected. An empty result ends the run.
      Vector newdata = comifc.checkForPollerForPd(pdatas);
      if (newdata.size() == 0) return;
	
 	// With no provider table, SNMP is always used. An unregistered protocol gives null and fails
 	// in the catch.
 	if(providerHash == null){
 		protocolProv = new SnmpProtocolProvider();
 	}
 	else{
 		protocolProv = (ProtocolProvider) providerHash.get(protocol);
 	}
 	
 	if (DataCollectionConstants.DEBUGGING_MODE)
	    	NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Data Collection is started for ")+agent+NmsUtil.GetString(" at ")+new java.util.Date(),2);
 	protocolProv.collectData(newdata);
    }catch(Exception e){
    	NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in executing the task for the key ")+key+e.getMessage(),e);
    }
    
    // Shared by all instances: about every 1000th run requests a garbage collection.
    if (counter >= 1000){
    	synchronized(syncInt) {
    		counter = 0;
    		System.gc();
		}
    }
    counter++;
	}//end of method



  /**
   * This is the usual scheduling, where the object is just put on the queue.
   */
  static void newSchedule(String key, long interval){
    // Serialized mode only. In RDBMS mode the call is ignored.
    if(!useJDBC)
    	serModeScheduler.scheduleTask(key,interval);
  }

  /**
   * Schedules this instance's key again with the given interval.
   */
  void schedule(long interval){
    // Needs the serialized-mode scheduler to exist.
    serModeScheduler.scheduleTask(key,interval);
  }

  /**
   * This is a method to create the scheduler, either for RDBMS mode or for
   * serialized mode. Any call to generate a schedule before
   * calling this method is wrong.
   */

  static void initializeScheduler(){
      if(useJDBC){
          rdbmsModeScheduler = PollNameScheduler.createScheduler("datapoll","com.adventnet.nms.poll.RunPoll");
          rdbmsModeScheduler.comifc = comifc;
          // StoreData gets the same RDBMS scheduler.
          StoreData.psch = rdbmsModeScheduler;
      }
      else{
          serModeScheduler = NameScheduler.createScheduler("datapoll","com.adventnet.nms.poll.RunPoll");
      }
  }

  /**
   * We just notify the scheduler the frequency of the object being added.
   * In RDBMS mode the scheduler uses it to update the minimum interval of query.
   */
  static void notifySchedulerAboutNewPoll(long interval){
      // Serialized mode needs no interval notice.
      if(useJDBC)
          rdbmsModeScheduler.updateMinIFRequired(interval);
  }

  /**
   * This is used to start the Scheduler.
   */
  static void startScheduler() {
    	// Only DATA_COLLECTION=false, in any case, stops the start. A missing value starts it.
    	String usedc = NmsUtil.getParameter("DATA_COLLECTION");
    	if( usedc != null && usedc.equalsIgnoreCase("false")) return;
      if(useJDBC){
          if(!rdbmsModeScheduler.isAlive())
              rdbmsModeScheduler.start();
      }
      else{
          if(!serModeScheduler.isAlive())
              serModeScheduler.start();
      }
  }

  /**
   * Method exposed to stop the Scheduler.
   */
  static boolean stopScheduler() {
      // True only when cleanUp succeeds after the stop.
      if(useJDBC){
          rdbmsModeScheduler.stopThis();
          if(rdbmsModeScheduler.cleanUp()){
              return true;
          }
      }
      else{
          serModeScheduler.stopThis();
          if(serModeScheduler.cleanUp()){
              return true;
          }
      }
      return false;
  }

  /**
   * Removes the task (if it exists) from the serialized mode scheduler.
   */
  private void unschedule(){
      if(serModeScheduler != null)
          serModeScheduler.removeTask(key);
  }


  /**
   * Objects that fail to load are added as null so positions stay aligned. A missing or empty list
   * unschedules the key.
   */
  public void initialize(String key){
    this.key = key;
    Vector data = null;
    try{
      data = (Vector)(Collector.pollmgr.snmppolls.get(this.key));
    }catch(Exception e){}
    if( data!=null && data.size()>0) {
      Vector pdatas = new Vector();
      for(int i=0;i<data.size();i++){
        String pname = (String)data.elementAt(i);
        PolledData pd = null;
        try{
          pd = (PolledData)PollMgr.comapi.getObject(pname);
        }catch(Exception ex){
          NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Problem in getting the object with key  ")+this.key+NmsUtil.GetString(" in RunPoll ") ,2);
        }
        pdatas.addElement(pd);
      }
      initialize(pdatas);
    }
    else unschedule();
  }


  /**
   * Rebuilds the key from the first entry. A null first entry keeps the old key, and an empty
   * vector throws.
   */
  public void initialize(Vector data){

    PolledData pdata = (PolledData)data.elementAt(0);

    if(pdata != null){
        key = pdata.getAgent() + "::"
             + pdata.getPeriod() + "::"
             + pdata.getProtocol();
    }

    this.pdatas = data;
  }

  public void finalize(){
    howmany--;
  }


  /**
   * RDBMS mode only.
   */
  static void setQueryInterval(long interval){
      rdbmsModeScheduler.setQueryInterval(interval);
  }

}
