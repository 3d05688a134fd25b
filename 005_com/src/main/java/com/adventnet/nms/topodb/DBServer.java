/*
 * Starts the topology back end and manages per-network discovery watchers. callMain takes each
 * option from the command line, falls back to NmsUtil.getParameter for most keys, stores the
 * results in static fields and then calls run on the same thread. run builds CommonTopoAPI and a
 * TopoDB over it, and registers TopoDB as "TopoAPI" with NmsUtil and the RMI registry, and with
 * CORBA when enabled. It then sets up the filter list and DiscoveryAPI, waits until every
 * run-process module reports initialized, and either restarts netwatchers for stored networks or
 * initializes an empty database. The startNetWatch, stopNetWatch, startDiscovery and stopDiscovery
 * methods act through the static api field, so run must have set it first.
 */
package com.adventnet.nms.topodb;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TooManyListenersException;
import java.util.Vector;

public class DBServer implements java.lang.Runnable, RunProcessInterface
{

   public static Hashtable userTesters = new Hashtable();
   /**
    * Built at the start of run and handed to TopoDB by getDB, so it has to exist before getDB is
    * called.
    */
   public static transient CommonTopoAPI comapi = null;

   public static boolean manage_other_networks = false;
   public static boolean discover_other_networks = false;
   public static boolean discover_bc_resp_ips = false;

   /**
    * Holds one of NONE, MAX or LATEST, taken from the command-line ENABLE_SP_FOR_MO_RELATIONS
    * option only; any other value, including lower case, yields NONE.
    */
   public static String enableSPForRelations = "NONE";

   /**
    * Set from the STOP_BC_FOR_NETWORKS option and passed to the
    * discovery API as its stopBroadcast setting.
    */    
   public static boolean stop_bc_for_networks = false;

   /**
    * Set from the USER_DISCOVERY_ONLY option.
    */
   public static boolean user_discovery_only = false;
   /** How many addresses a network's searcher tests in a row before it waits the discovery interval. */
   public static int discovery_requests_per_interval = 1;

   /**
    * Set true once run has registered TopoAPI and discovery, or when run fails with an exception.
    * It is set false at the start of shutDown, and other modules' wait loops read it through
    * isInitialized.
    */
   private static boolean initialized = false;

   /**
    * RDBMS backed Topology
    */
   private static boolean useJDBC = true;

   /**
    * The number of managed objects kept in memory
    */
   static transient int MANAGED_OBJECTS_IN_MEMORY;

   /**
    * The lock class name
    */ 
   static transient String lockClass;


   /**
    * Set from the CREATE_OWNERNAME_TABLE option.
    */
   static transient boolean createOwnerNameTable = false;
   
   /**
    * Set from the SUPPRESS_INFO_EVENTS option.
    */
   static transient boolean suppressInfoEvents    = false;
   
   /**
    * Set from the ENABLE_SP_FOR_IFC_PARENTS option.
    */
   static transient boolean enableParentSP = false;

   /**
    * Read only from the command line, with -1 the lowest accepted value. It is copied into
    * TopoDB.LOCK_TIMEOUT in run after TopoDB is created.
    */
   private static int LOCK_TIMEOUT = 2;

   /**
    * Read by DHCPNodeHandler: when true, nodes and interfaces are not renamed after their MAC
    * addresses.
    */
   public static boolean DHCP_WITH_DDNS = false;
     
   public void callMain(String args[]) 
   {
      NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Main called : DBServer"),3);

      String usage="java com.adventnet.nms.topodb.DBServer [TOPO_OBJECTS_IN_MEMORY number] [LOCK_CLASS LockClassName] [LOCK_TIMEOUT number] [TOPO_JDBC true/false] [MANAGE_OTHER_NETWORKS true/false] [SUPPRESS_INFO_EVENTS true/false] [ENABLE_SP_FOR_IFC_PARENTS true/false] [DISCOVER_OTHER_NETWORKS true/false] [DISCOVER_BC_RESP_IPS true/false] [STOP_BC_FOR_NETWORKS true/false] [ENABLE_SP_FOR_MO_RELATIONS NONE/MAX/LATEST]  [STATUS_POLL_DHCP_CHECK true/false] [DHCP_WITH_DDNS true/false] [USER_DISCOVERY_ONLY true/false] ";
      String[] keys = { "TOPO_OBJECTS_IN_MEMORY", "LOCK_CLASS", "LOCK_TIMEOUT", "TOPO_JDBC", "MANAGE_OTHER_NETWORKS", "CREATE_OWNERNAME_TABLE", "SUPPRESS_INFO_EVENTS", "ENABLE_SP_FOR_IFC_PARENTS", "DISCOVER_OTHER_NETWORKS" , "DISCOVER_BC_RESP_IPS", "STOP_BC_FOR_NETWORKS", "ENABLE_SP_FOR_MO_RELATIONS", "STATUS_POLL_DHCP_CHECK", "DHCP_WITH_DDNS", "USER_DISCOVERY_ONLY" };
      // Has one slot per entry in keys, and index i of values belongs to key i, so both arrays
      // must keep the same length and order.
      String[] values = { null, null, null, null, null, null, null, null, null, null, null, null, null, null, null };
      new ParseOptions(args,keys,values,usage);
      try 
      {
         // The command-line value wins; the server parameter is used only when the option was not
         // given.
         if (values[0] == null)
         {
            values[0] = NmsUtil.getParameter("TOPO_OBJECTS_IN_MEMORY"); // No I18N
         } 
         if(values[0] != null) 
         {
            // A non-numeric value throws, which is logged, and the field keeps its previous value.
            MANAGED_OBJECTS_IN_MEMORY=Integer.parseInt(values[0]);
         }
      }
      catch(Exception e) 
      {
         NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid integer argument:") +e,2);
      }

      try 
      {
         if (values[1] == null)
         {
              values[1] = NmsUtil.getParameter("LOCK_CLASS"); // No I18N
         } 
         if (values[1] != null)
         {
             lockClass = values[1];
         }
         
      }
      catch (Exception e)
      {
         NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid integer argument:")+e,2);
      }

      try
      {
          if(values[2] != null)
          {
              LOCK_TIMEOUT = Integer.parseInt(values[2]);
              // For example, "-5" is logged and replaced by the default 2, while "-1" is kept.
              if(LOCK_TIMEOUT < -1)
              {
                  NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid integer value for LOCK_TIMEOUT:"+LOCK_TIMEOUT),2);
                  LOCK_TIMEOUT = 2;
              }
          }
      }
      catch(Exception e)
      {
          NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid integer argument:")+e,2);
      }
      if (values[3] == null)
      {
          values[3] = NmsUtil.getParameter("TOPO_JDBC"); // No I18N
      }
      if (values[3] != null)
      {
          useJDBC = !values[3].equals("false"); // No I18N
      }

		if(values[4] == null) // No I18N
			values[4] = NmsUtil.getParameter("MANAGE_OTHER_NETWORKS"); // No I18N
		// These flags are only ever set to true here and are never reset, and only the exact
		// lower-case "true" sets them.
		if(values[4] != null && values[4].equals("true")) // No I18N
		{			
			manage_other_networks = true;
		}    
			
		if(values[5] == null) // No I18N
			values[5] = NmsUtil.getParameter("CREATE_OWNERNAME_TABLE"); // No I18N
		if(values[5] != null && values[5].equals("true")) // No I18N
		{			
			createOwnerNameTable = true;
		}
			
		if(values[6] == null) // No I18N
			values[6] = NmsUtil.getParameter("SUPPRESS_INFO_EVENTS"); // No I18N
		if(values[6] != null && values[6].equals("true")) // No I18N
		{			
			suppressInfoEvents= true;
		}
			
		if(values[7] == null) // No I18N
			values[7] = NmsUtil.getParameter("ENABLE_SP_FOR_IFC_PARENTS"); // No I18N
		if(values[7] != null && values[7].equals("true")) // No I18N
		{			
			enableParentSP= true;
		}
      
		if(values[8] == null) // No I18N
			values[8] = NmsUtil.getParameter("DISCOVER_OTHER_NETWORKS"); // No I18N
		if(values[8] != null && values[8].equals("true")) // No I18N
		{			
			discover_other_networks = true;
		}

		if(values[9] == null) // No I18N
			values[9] = NmsUtil.getParameter("DISCOVER_BC_RESP_IPS"); // No I18N
		if(values[9] != null && values[9].equals("true")) // No I18N
		{			
			discover_bc_resp_ips = true;
		} 
      
		if(values[10] == null) // No I18N
			values[10] = NmsUtil.getParameter("STOP_BC_FOR_NETWORKS"); // No I18N
		if(values[10] != null && values[10].equals("true")) // No I18N
		{			
			stop_bc_for_networks = true;
		}
      
		// This option has no server-parameter fallback, so it is NONE unless given on the command
		// line.
		if(values[11] != null && values[11].equals("MAX")) // No I18N
		{			
			enableSPForRelations = "MAX"; // No I18N
		}
		else if(values[11] != null && values[11].equals("LATEST")) // No I18N
		{			
			enableSPForRelations = "LATEST"; // No I18N
		}
		else
		{
			enableSPForRelations = "NONE"; // No I18N
		}

      // The DHCP check of status polling is switched off only by an explicit command-line "false";
      // this option has no parameter fallback.
      if(values[12] != null && values[12].equals("false")) // No I18N
      {
          NmsUtil.setStatusPollDHCPCheck(false);
      }

      if(values[13] != null && values[13].equals("true")) // No I18N
      {
          DHCP_WITH_DDNS = true;
          // Sets both the local flag and the NmsUtil copy, so code reading either source sees the
          // same value.
          NmsUtil.setDHCPWithDDNS(true);
      }
      
      if (values[14] == null) // No I18N
      {
          values[14] = NmsUtil.getParameter("USER_DISCOVERY_ONLY"); // No I18N
      }
      if (values[14] != null && values[14].equals("true")) // No I18N
      {
          user_discovery_only = true;
      }
      
      // Runs on the caller's thread, so callMain returns only after run has finished its startup
      // and wait loop.
      run();  
   }

   /**
    * Part of RunProcessInterface; run's wait loop polls this method on every module in
    * NmsUtil.runProcessModules.
    */
   public boolean isInitialized()
   {
	return initialized;
   }

   public static void main(String args[])
   {
      new DBServer().callMain(args);
   }

   Hashtable netwatchers = new Hashtable();

   public static TopoDB topodb=null;
   public static FoundFilterList filterList;
   static DiscoveryAPI api;
   public static transient TopoNotificationRegistry notreg = null;
   /**
    * Created in run; addTopoSubscriber and removeTopoSubscriber delegate to it, so they need run
    * to have got past its creation.
    */
   private transient ListServerMain lsMain = null;

   public void run() 
   {
      try
      {
         // useJDBC is passed as CommonTopoAPI's boolean argument along with the in-memory object
         // count.
         if(useJDBC)
         {
            comapi = new CommonTopoAPI(MANAGED_OBJECTS_IN_MEMORY,true);
         }
         else 
         {
            comapi = new CommonTopoAPI(MANAGED_OBJECTS_IN_MEMORY,false);
         }
      }
      catch(NmsStorageException e)
     {
         // A storage failure logs the error, prints the abort message to both streams and asks
         // ShutDownAPIImpl to abort the server.
         NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TopoAPI err: ")+e.getMessage(), e);
         SystemUtil.cout.println();
         SystemUtil.cout.println();
         SystemUtil.cout.println(NmsUtil.GetString("Error in initializing relational classes in Topology Module. Please refer the log files for more details"));
         System.err.println(NmsUtil.GetString("Error in initializing relational classes in Topology Module."));
         SystemUtil.cout.println();
         SystemUtil.cout.println(NmsUtil.GetString("Aborting Server Startup ..."));
         System.err.println(NmsUtil.GetString("Aborting Server Startup ..."));
        try
        {  
             ShutDownAPIImpl.getInstance().abortServer();
            }
            catch(Exception ne)
            {
             ne.printStackTrace();
            }
      }

     try
     {

        // Get an instance of the API for accessing topology
        // information and register it in the registry
        topodb = getDB();
        // Gives TopoDB a reference back to this server.
        topodb.dbsvr = this;
        NmsUtil.setAPI("TopoAPI",topodb); // No I18N
        // Registered under the same name in NmsUtil and in the RMI registry; shutDown unexports it
        // and unbinds that name.
        RMIUtil.bindObjectInRegistry(topodb,"TopoAPI",true); // No I18N
        
        TopoDB.LOCK_TIMEOUT=LOCK_TIMEOUT;

        topodb.setDBStore();
        // comapi shares TopoDB's specialKeyTable, which is read only after setDBStore has run.
        comapi.specialTable=topodb.specialKeyTable;
		
		
        lsMain = new ListServerMain();
        
        if(ServerConfig.getInstance().getBool("EnableCORBA")) // No I18N
        {
            TopoAPI_CIImpl rd = new TopoAPI_CIImpl(topodb);
            String topoApiName="TopoAPI"; // No I18N
            CorbaNamingServiceUtil.publishWithNamingService(NmsCorbaMain.getInstance().getNmsContext(), topoApiName, 
                  ServerConfig.getInstance().getString("RootContextName"), rd.getTieRef()); // No I18N
        }
        filterList = new FoundFilterList(PureUtils.rootDir+"/conf/discovery.filters");// No I18N
        api = new DiscoveryAPI();
        // Both options are copied into the discovery API before any netwatcher is started.
        api.discover_bc_resp_ips = discover_bc_resp_ips;
        api.stopBroadcast = stop_bc_for_networks;
        DiscoveryClientImpl dcl = new DiscoveryClientImpl();
        try
        {
            // A TooManyListenersException is ignored, so in that case startup continues without
            // this discovery client.
            api.addDiscoveryClient(dcl);
        }
        catch(TooManyListenersException tme)
        {
        }
        // Set before the wait loop below. If this module is itself listed in runProcessModules,
        // setting it after the loop would leave the loop waiting on its own flag.
        initialized=true;
        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Module TOPO (BE) Initialised."),3);

        // Polls every 100 ms until webNMSModulesStarted is set. Each scan then stops at the first
        // module not yet initialized, sleeps 1 s and rescans; the loop ends on a full scan with
        // none pending. For example, with module A ready and B not, each pass sleeps 1 s until B
        // reports ready.
        while(true)
        {
           boolean pendingReg = false;
           if(!NmsUtil.webNMSModulesStarted)
           {
              try{Thread.sleep(100);}
              catch(Exception exinfo){/*Nothing*/}
              continue;
           }
           for(Enumeration me=NmsUtil.runProcessModules.keys();me.hasMoreElements();)
           {
              String key=(String)me.nextElement();
              if(((RunProcessInterface)NmsUtil.runProcessModules.get(key)).isInitialized())
              {
                 continue;
              }
              pendingReg = true;//atleast one is pending now
              try
              {
                 Thread.sleep(1000); //wait in this loop.
              }
              catch(Exception exinfo)
              {/*Nothing*/}
              break;
           }
           if(!pendingReg)
           {
              break;//all processes are initialized
           }
        }

        // Reuses a registry already registered with NmsUtil; otherwise a new one is created, and
        // either way it is initialized here.
        notreg = (TopoNotificationRegistry)NmsUtil.getAPI("TopoNotificationRegistry");
	if (notreg == null)
	    notreg = new TopoNotificationRegistry();

	notreg.initialize ();

	// The presence of any stored managed object decides between restarting watchers for stored
	// networks and the empty-database path in initializeDB.
	topodb.initialized = comapi.isAnyManagedObjectPresent();
        if( topodb.initialized)
	{

	    // get the networks from topodb
	    // and start discovery for these networks.
	    // As we are wrapping networks in ManagedObjects, we need to ask TopoDB
	    // for networks which is derived from all ManagedObjects.
	    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Starting netwatch for the networks in database ")+new Date(),1); // No I18N

		Vector allNets = topodb.getNetworks();
		for (int indx = 0; indx < allNets.size();indx++)
		{
		    Network net = topodb.getNet((String)allNets.elementAt(indx));
				
				if(net==null)
					continue;
				
		    // A watcher is restarted only for a network that is managed and marked for discovery,
		    // has network discovery enabled, and has REDISCOVERY true. Because new Boolean(null)
		    // is false, a missing property means no rediscovery.
		    if((net.getManaged())&&(net.getDiscover())) // No I18N
		    {
		       boolean netDiscoveryEnabled = api.isNetDiscoveryEnabled(net.getName());
		       if(!netDiscoveryEnabled)
			  continue;

		       String rediscoveryPropVal = api.getDiscoveryParameters().getProperty("REDISCOVERY"); // No I18N
		       boolean rediscovery = (new Boolean(rediscoveryPropVal)).booleanValue();
		       String warmStartPropVal = api.getDiscoveryParameters().getProperty("REDISCOVERY_ON_WARM_START"); // No I18N
		       boolean warmStart = (new Boolean(warmStartPropVal)).booleanValue();
		       
                       if(rediscovery)
                       {
                          // The interface list is cloned so the watcher does not share the
                          // network's Vector. REDISCOVERY_ON_WARM_START is passed as delayedStart,
                          // and knownIPs is null.
                          startNetWatch(net.getName(), net.getNetmask(),null,(Vector)net.getInterfacesList().clone(),true,net.getDomainName(),warmStart);
                       }
		    }
		}

	    // API cannot be initialised before TOPODB is initialized
	    api.init();
        }
        else 
	{
	    // This part of the code will execute
	    // when NMS is started with empty database 
	    initializeDB();
	}
      }
      catch (Exception ex)
      {
         NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TopoAPI err: ")+ex.getMessage(),2);
         NmsLogMgr.TOPOERR.fail("", ex);
         // Any startup failure is logged, and the flag is still set, which lets modules polling
         // isInitialized stop waiting.
         initialized=true;
      }
   }

   /**
    * Empty-database path: initializes the discovery API and then marks TopoDB initialized, with no
    * netwatchers restarted.
    */
   void initializeDB()
   {
      NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Initializing Managed Objects database from seed file"),3); // No I18N
      
      // API cannot be initialised before TOPODB is initialized
      api.init();
      DiscoveryAPI.println(NmsUtil.GetString("Discovery module initialised"));
      topodb.initialized = true;
   }

   Vector knownIPs = new Vector();	//stores the already known IPs.

   /** This stores the machine local interfaces.
    */
   private static Vector localInterfaces=new Vector();


    /**
     * These overloads feed the seven-argument form; the shorter ones use true for
     * networkAdditionStatusFlag and for delayedStart.
     */
    synchronized void startNetWatch(String net,String netMask,Vector knownIPs,String domainName)
    {
        startNetWatch( net, netMask, knownIPs, null, domainName);
    }

    synchronized void startNetWatch(String net,String netMask,Vector knownIPs,Vector knownIfcs,
    boolean networkAdditionStatusFlag,String domainName)
    { 
				startNetWatch( net, netMask, knownIPs,knownIfcs,networkAdditionStatusFlag,domainName,true);
    }

		synchronized void startNetWatch(String net,String netMask,Vector knownIPs,Vector knownIfcs,String domainName)
		{ 
				startNetWatch( net, netMask, knownIPs,knownIfcs,true,domainName,true);
		}			

    /**
     * Synchronized on this server, so two callers cannot both pass the existing-watcher check for
     * one network and start two watchers. Nothing starts when DISCOVER is not "true" (a missing
     * value counts as false); a RemoteException while reading it leaves discover true.
     */
    synchronized void startNetWatch(String net,String netMask,Vector knownIPs,Vector knownIfcs,boolean networkAdditionStatusFlag,String domainName,boolean delayedStart)
    {
        boolean discover = true;
        try
        {
            String discoverPropVal = api.getDiscoveryParameters().getProperty("DISCOVER");
            discover = (new Boolean(discoverPropVal)).booleanValue();
        }
        catch(RemoteException re)
        {
        }
        if(!discover)
        {
            return;
        }

        NetWatcher previous_nw = api.getNetWatcher(net);
        if(previous_nw != null)
        {
            return; //A netwatcher is already running for this network || domain
        }



        NetWatcher newwatch = new NetWatcher(api, net, netMask, domainName);

                newwatch.networkAdditionStatusFlag = networkAdditionStatusFlag;

        newwatch.init(knownIPs,knownIfcs);

        // The flag is inverted: delayedStart true gives delayStart false, and the default
        // overloads pass true. init must run before start.
        newwatch.delayStart = !delayedStart;
        newwatch.start();
    }


    /**
     * Stops the watcher, removes it from the discovery API and, when asked, tells its client that
     * discovery stopped partway; it does nothing when the network has no watcher.
     */
    void stopNetWatch(String net,boolean notifyClient)
    {
        NetWatcher nw_without_client = api.getNetWatcher(net);
        if(nw_without_client == null)
        {
            return;// No netwatcher for the net
        }
        nw_without_client.stop();
        api.removeNetWatcher(nw_without_client);
        if(notifyClient)
        {
            try
            {
                if(nw_without_client.getNetWatcherClient() != null)
                {
                    nw_without_client.getNetWatcherClient().discoveryStoppedInBetween(nw_without_client);
                }
            }
            catch(RemoteException re)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in updating discoveryStatus for network"), re);
            }
        }
    } 

    /** 
     * Stops the netwatcher of the given net or domain, if any.
     */             
        
    void stopDiscovery(String netOrDomain)
    {
        // Unlike stopNetWatch, the stopped watcher stays registered with the API, so
        // startDiscovery can find it and start it again.
        NetWatcher nw_without_client = api.getNetWatcher(netOrDomain);
        
        if(nw_without_client == null)
            return; // No netwatcher for the netordomain
        
        nw_without_client.stop();
      
    }


    /** 
     * Starts a netwatcher for the given net, or restarts the existing one.
     */   
    
    void startDiscovery(String net,String netMask,Vector knownIPs,String domainName)
    {
        NetWatcher nw = api.getNetWatcher(net);
        if(nw == null)
        {
            startNetWatch(net,netMask,knownIPs,domainName);
        }
        else
        {
            // Restarts the stopped watcher object that stopDiscovery left registered.
            nw.start();
        }
    }


   /**
    * comapi must already be built by run. The lock class comes from LOCK_CLASS and is set before
    * the connection and transient fields are initialized.
    */
   TopoDB getDB() throws RemoteException 
    {
        TopoDB db = new TopoDB();
        db.lockClassName = lockClass;
        db.setDBConn(comapi);
        db.initializeTransientFields();
        return db;
    }

    void error(Exception e) 
    {
       NmsLogMgr.TOPOERR.log(NmsUtil.GetString("DBServer Error: ")+e,2); // No I18N
       NmsLogMgr.TOPOERR.fail("", e);
    }

   /**
    * To cleanup objects properly 
   */
   public void shutDown()
   {
	  try
	  {
		// Clears the flag first so isInitialized reports the module down, and saves TopoDB state
		// before anything is torn down.
		initialized=false;
	  	topodb.saveTopoDBState();
	  }
	  catch(RemoteException re)
	  {
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in saveTopoDBState: ")+re,null); // No I18N
	  }
	  try
	  {
		// Any exception skips the rest of this block; for example, a failing unexport leaves
		// TopoAPI bound and the notification thread not joined. The join waits for that thread to
		// end.
		api.cleanUp();
		topodb.sping.cleanUp();
		UnicastRemoteObject.unexportObject(topodb,true);
		NmsUtil.unbindObjectFromRegistry("TopoAPI"); // No I18N
		topodb.topo2FaultIfc = null;
		notreg.notifyRegThread.join();
	  }
	  catch(Exception e)
	  {
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in unbinding TopoAPI : ")+e,null); // No I18N
	  }
   }

    /**
     * Delegates to the ListServerMain built in run, which must have run first.
     */
    boolean addTopoSubscriber(TopoSubscriber ts,String topoProtocol) throws RemoteException
    {
		return lsMain.addTopoSubscriber(ts,topoProtocol);
	}		

	public boolean removeTopoSubscriber(TopoSubscriber subscriber)
		 throws RemoteException
	{
		return lsMain.removeTopoSubscriber(subscriber);
	}

} // End of DBServer.java
