/*
 * Turns one IPv4 or IPv6 address into topology objects: registered user discovery classes run
 * first, then SNMPv3, SNMPv2/v1 and ICMP probes build a node, its interfaces and any missing
 * networks. Every candidate passes checkObject (watcher out-lists and property filters) and the
 * server filter list before addObject stores or updates it. A DiscoveredObject carries one
 * address's results to addObject, which runs inline or on a worker thread fed by a bounded queue.
 * A static list of in-progress router addresses makes threads probing the same multi-interface
 * device wait. Static tables, loaded once, map sysOIDs to base MIB names and those names to
 * discovery modules.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.AdvanceNetSearcher;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.IPV6DiscoveryEngine;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.netwatch.NetWatcherClient;
import com.adventnet.nms.netwatch.NetworkObject;
import com.adventnet.nms.netwatch.ServerDetails;
import com.adventnet.nms.netwatch.SetupDiscovery;
import com.adventnet.nms.netwatch.UserDiscoveryInterface;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SnmpAsyncPing;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Serves as the watcher's per-address callback (NetWatcherClient) and, once initializeResources
 * starts it, as the Runnable that drains the add queue. One instance serves one NetWatcher. It
 * reads that watcher's SNMP settings, filters and port tables throughout, and writes answering
 * ports back into them.
 */
public class SetupNode implements NetWatcherClient, Runnable
{
    /**
     * Watcher whose net, mask, domain, SNMP tables, filters and shared SnmpPing (sping) every
     * probe uses. It is null only after the no-argument constructor, and then checkObject accepts
     * everything. The update overloads that take a NetWatcher replace it for all later calls on
     * this instance.
     */
    NetWatcher watch;

	DiscoveryAPI discAPI=null;
    /**
     * Scratch reference: the constructor sets it for each class it loads, and performUserDiscovery
     * overwrites it for each class it calls.
     */
    UserDiscoveryInterface discInt=null;
    /**
     * Shared registration table taken from DiscoveryAPI. Each key is a Properties naming
     * DISCOVERY_CLASSNAME and OBJECT_TYPE, and each value is the argument Vector handed to that
     * class's discover call.
     */
    Hashtable userDiscInfoTable=null;
    /**
     * The constructor fills the next three tables together, all keyed by discovery class name: the
     * instance, the default object type class to instantiate for its results, and this watcher's
     * copy of its argument Vector.
     */
    Hashtable userDiscObjectTable=new Hashtable(5);
    Hashtable userDiscTypeTable=new Hashtable(5);
    Hashtable userDiscArgsTable=new Hashtable(5);
	String discoveryClassName = "";
	boolean objAdded = false;
	/**
	 * Set by cleanUpResources. run then returns the next time the queue is empty, so items already
	 * queued are still stored.
	 */
	boolean exitFromRun = false;
	/**
	 * Result codes of the add paths.
	 */
	final static int SUCCESS=0;
	/**
	 * addObject also returns this value (as the literal 1) when the server filter list refuses
	 * some part of a discovered object that is not already stored.
	 */
	final static int FILTER_REJECTED=1;
	/**
	 * SEED_FILE_REJECTED marks an interface or node refused by checkObject. PING_FAILED covers
	 * both "nothing answered" and a declined add of a server-local address.
	 */
	final static int SEED_FILE_REJECTED=2;
	final static int PING_FAILED=3;
    /**
     * Static, so only the first SetupNode built reads BaseMibDef.conf and PropertyGroup.conf into
     * the static MIB and module tables.
     */
    static boolean baseMibRead = false;
   
    /**
     * Set by discoverIPV6Node and never cleared. After that, addObject skips DHCP preparation for
     * every object this instance stores.
     */
    boolean IPV6Discovery = false;
    /**
     * Worker running run(). When it is null, or when the caller marks the result as a router,
     * addObject(discObj,boolean) stores inline instead of queuing.
     */
    private Thread addObjectThread;

	/**
	 * Created on first use in addObject, bound to this instance's watcher.
	 */
	private DHCPNodeHandler dhcpNodeHandler = null;
	/**
	 * When it is false after user discovery, deepDiscovery, pingAddress and ping6Address return
	 * the user discovery result without probing by SNMP or ICMP.
	 */
	boolean continueDiscovery=true;
	
    /**
     * Binds to a watcher and prepares user discovery. The first instance in the process loads the
     * base MIB and module tables. Each registered user discovery class is then instantiated by
     * reflection and recorded with its object type and arguments. A class that fails to load or
     * instantiate is logged and left out of all three tables, so performUserDiscovery never calls
     * it.
     */
    public SetupNode(NetWatcher netwatch)
    {
        watch=netwatch;
	discAPI=DiscoveryAPI.getInstance();
	
	// The flag is set after both reads even if either one logs an error, so later instances do not
	// retry a failed read.
	if(!baseMibRead)
	{
	    readTheBaseMibFile();
        getModuleNames(PureUtils.rootDir+"/conf/PropertyGroup.conf");
	}
	baseMibRead = true;

	if(discAPI.userDiscInfoTable!=null)
	{
	    userDiscInfoTable=discAPI.userDiscInfoTable;
	}	
	if(userDiscInfoTable!=null && !userDiscInfoTable.isEmpty())
	{	    
	    Enumeration enu=userDiscInfoTable.keys();
	    while(enu.hasMoreElements())
	    {
		Properties tempProp=(Properties)enu.nextElement();
		Vector tempVectOfProps=(Vector)userDiscInfoTable.get(tempProp);

		// Registrations missing either key are skipped without a log line.
		if(tempProp.get("DISCOVERY_CLASSNAME")!=null && tempProp.get("OBJECT_TYPE")!=null)
		{
		    String tempClassName=(String)tempProp.get("DISCOVERY_CLASSNAME");
		    String tempObjectType=(String)tempProp.get("OBJECT_TYPE");
		    
		    try
			{
			    Class cls=Class.forName(tempClassName);
			    discInt=(UserDiscoveryInterface)cls.newInstance();			
			    userDiscObjectTable.put(tempClassName,discInt);
			    userDiscTypeTable.put(tempClassName,tempObjectType);
				// Element 0 of the argument Vector gets this watcher's Netmask and Network. This
				// instance passes its own copies of the Vector and of that Properties.
				tempVectOfProps = (Vector)tempVectOfProps.clone();
				Properties netMaskProp = (Properties)tempVectOfProps.elementAt(0);
				if(netMaskProp != null)
				{
					netMaskProp = (Properties)netMaskProp.clone();
					tempVectOfProps.setElementAt(netMaskProp,0);
					netMaskProp.setProperty("Netmask",netwatch.getNetmask());
					netMaskProp.setProperty("Network",netwatch.getNet());
				}
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Properties Passed to  User Discovery =>")+netMaskProp,4);
                userDiscArgsTable.put(tempClassName,tempVectOfProps);				
			}
		    catch(Exception e)
			{
			    DiscoveryAPI.println(NmsUtil.GetString("Error in instantiating user defined")+NmsUtil.GetString("discovery process- ")
						 +tempClassName+NmsUtil.GetString(" : ")+e);
			}
		}
	    }
	}

    }


    /**
     * Builds an instance with no watcher. checkObject then accepts every object and the user
     * discovery tables stay empty. Paths that read the watcher need one set through an update
     * overload first.
     */
    public SetupNode()
    {
        watch= null;
        discAPI=DiscoveryAPI.getInstance();

    }


	public void finalize()
	{
	}

    /**
     * Per-address override taken from the flag passed to pingAddress or ping6Address, stored as
     * the string "true" or "false". checkObject accepts every object whose address maps to "true".
     * update and discoverIPV6Node remove the entry after their call; a direct pingAddress call
     * leaves it in place.
     */
    Hashtable configoverrideflag = new Hashtable();
    /**
     * Instance-wide SNMP port string. addSNMPInterface, addIPV6SNMPInterface and getSnmpPortList
     * all assign it, so it holds whatever the last of those calls left.
     */
    String port =  "161";
    /**
     * Static lock shared by every instance. A thread holding it polls the router list until its
     * device's addresses are free, so other waiting threads queue up behind it.
     */
    static Integer syncObject = new Integer(0);
    /**
     * Static list of probed addresses whose multi-interface device is being processed right now.
     * An address stays here from addRouterIps until removeRouterIps, which the add paths call
     * after storing.
     */
    static Vector routerIps = new Vector();
    /**
     * Asynchronous SNMP pinger used by doSnmpTest. Its searcher also receives ICMP-only addresses,
     * and cleanUpResources releases it.
     */
    private SnmpAsyncPing sap = new SnmpAsyncPing();
    
    /**
     * Returns this instance's asynchronous pinger, the same one that doSnmpTest feeds.
     */
    public SnmpAsyncPing getSAP()
    {
	return this.sap;
    }
    //do snmp test
    public void doSnmpTest(String ipaddr, boolean flag, boolean addToDB)
    {
	// Starts discovery of one address without waiting for SNMPv1/v2c replies. Only an SNMPv3 probe
	// runs inline here. v1/v2 probing goes to the asynchronous pinger with every candidate port,
	// community and version, and ICMP-only addresses are queued on its searcher. The flag and
	// addToDB arguments are not read, and exceptions are logged and swallowed.
	DiscoveredObject discObj = null;
	try{
	    // With user discovery only, the address is still queued for ICMP on the async searcher and
	    // nothing else runs.
	    if(DBServer.user_discovery_only)
	    {
		AdvanceNetSearcher netSearcher = sap.getAdvNetSearcher();
		netSearcher.putIcmpNodes(ipaddr);
		return;
	    }
	    int returnValue=PING_FAILED;
	    boolean snmpEnabled=new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_SNMP_DISCOVERY")).booleanValue();
	    boolean snmpv3=new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_SNMPV3_DISCOVERY")).booleanValue();
	
	    if (snmpEnabled)//snmp test
	    {
		String version = null, versions[] = null, community = null, port = null;
		version = (String)watch.snmp_version.get (ipaddr);
		// The version comes from the per-address table, then from the network's configuration;
		// null means it is unknown.
		if(version == null){version = watch.getNetSnmpVersion (ipaddr);}// Get version level.
		discObj = new DiscoveredObject();
		// performV3Discovery returns null without probing when the version is known and is not v3,
		// or when v3 is disabled and no per-address user exists. A non-null table means discObj is
		// already filled.
		Hashtable h = performV3Discovery (ipaddr, snmpv3, version, discObj);
		if (h == null)
		{
		    boolean versionSet = false;	
		    // An unknown version is tried as v2 first, then v1. A known version is the only one
		    // passed on.
		    if (version == null){
			versions = new String[2];
			versions[0] = "v2";
			versions[1] = "v1";
		    }
		    else{versions = new String[1];versions[0] = version;}
		    Vector communities = getCommunityList(ipaddr);
		    Vector ports = getSnmpPortList (ipaddr);
		    // No result is awaited: the method returns as soon as the request is handed over.
		    sap.getSystemDetails (ipaddr,ports,communities,watch.snmp_timeout,watch.snmp_retries,versions);
		    return;
		}
		else
		{
		    // With isRouterNode true, addObject stores inline rather than queuing.
		    boolean isRouterNode = true;
	
		    try
			{
			    if (returnValue == SUCCESS)
			    {
				returnValue = addObject(discObj,isRouterNode);
			    }else if(discObj.interfaceObj != null || discObj.nodeObj != null || discObj.otherInterfaces.size() > 0)
			    {
				returnValue = addObject(discObj,isRouterNode);
			    }
			}
		    catch(Exception ex)
			{
			    DiscoveryAPI.println(NmsUtil.GetString("Exception while adding SNMP node in pingAddress ")+ex);
			}
					 
		    // Only a router or multi-interface result registered the address in routerIps, so only
		    // then is it released.
		    if(!discObj.isRouter && !discObj.isMultipleInterface) return;
		    removeRouterIps (ipaddr);
		    return;
		}//end of else
	    }//end of if
	    else// do only ICMP queries.
	    {
		AdvanceNetSearcher netSearcher = sap.getAdvNetSearcher();
		netSearcher.putIcmpNodes (ipaddr);
		return;    
	    }
	}//end of try
	catch (Exception ee)
	{
	    DiscoveryAPI.println(NmsUtil.GetString("Exception while doing SNMP Test ")+ee);ee.printStackTrace();
	}

    }

   /**
    * Finishes discovery of an address from an SNMP reply already in hand (spdu), or by ICMP when
    * there is none. The reply's variable bindings are read by position as sysDescr, sysObjectID,
    * sysContact, sysName and sysLocation, so the request that produced it must ask for those five
    * in that order. User discovery runs first, as in pingAddress. Storing goes through addObject:
    * inline for router or multi-interface results, otherwise queued for the worker when one is
    * running.
    */
   public int deepDiscovery(SnmpPDU spdu,String ipa) throws RemoteException
    {
	int returnValue=PING_FAILED;
	String ipaddr = ipa;
	boolean isok = false;
	if(userDiscObjectTable != null && !userDiscObjectTable.isEmpty())
	{
	    // When SNMP and ICMP are skipped, the user discovery result becomes the return value.
	    returnValue = performUserDiscovery(ipaddr);
	    if (!continueDiscovery)
	    {
		NmsLogMgr.TOPOUSER.log(
			MessageFormat.format(
				NmsUtil.GetString("continueDiscovery is set to false, returning without doing SNMP/ICMP discovery for IP {0}"),
				new String[]{ipaddr}),
			4);
		return returnValue;
	    }
	}
    	if(DBServer.user_discovery_only)	
    	{
            return returnValue;
	} 
	String comm = "public";
	String version="v1";
	Hashtable h = null;

	// A null PDU skips straight to the ICMP fallback.
	if(spdu != null )
	{ 
		try
		{
			comm = spdu.getCommunity();
			int versionCode = spdu.getVersion();
			int port = spdu.getRemotePort();
						
	    		// PDU version codes map 0 to v1, 1 to v2 and 3 to v3. Any other code keeps the
	    		// default v1.
	    		if (versionCode == 0) {version ="v1";}
	    		else if (versionCode == 1){version = "v2";}
	    		else if (versionCode == 3){version = "v3";}

			Vector variableBindings = spdu.getVariableBindings();
			String []sysValues = new String[variableBindings.size()];
			h = new Hashtable();
			// isok turns true as soon as one binding is not the literal NULL, so a reply whose
			// bindings are all NULL is treated as no reply.
			for (int i = 0 ;  i < variableBindings.size();i++)
			{
				String value = spdu.getVariable(i).toString();
				if(value.trim().equalsIgnoreCase("NULL")){
					sysValues[i] = value;
				}
				else{ 
					sysValues[i] = value;
					isok = true;
				}
			}
			if(isok)
			{
				h.put ("sysDescr", sysValues[0]);
		    		h.put ("sysObjectID", sysValues[1]);
		    		h.put ("sysContact", sysValues[2]);
		    		h.put ("sysName", sysValues[3]);
		    		h.put ("sysLocation", sysValues[4]);
		    		// The reply's source port is passed on, so addSNMPInterface stores it when the
		    		// watcher has no per-address port.
		    		if(port > 0) h.put("SNMP_PORT",Integer.toString(port));
			}else{ h=null;}	
		}catch(Exception e){e.printStackTrace();DiscoveryAPI.println(NmsUtil.GetString("Exception  in snmpDiscovery ")+e);}			
	}
	DiscoveredObject discObj = new DiscoveredObject();
	if (h!=null)
	{
	    System.currentTimeMillis();
	    discObj = new DiscoveredObject();
	    returnValue = addSNMPInterface (ipaddr, h, comm, discObj ,version);
	    System.currentTimeMillis();
	    // The reply's version is stamped on the node and interface, and getTheBaseMibVector later
	    // queries with it.
	    if(discObj.nodeObj !=null) discObj.nodeObj.setVersion(version);
	    if(discObj.interfaceObj !=null) discObj.interfaceObj.setVersion(version);
	
	}
	if (h == null){
		
	    // ICMP fallback: a failed ping returns PING_FAILED. With ICMP disabled, discObj is cleared
	    // and the same code is returned below.
	    boolean icmpEnabled = new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_ICMP_DISCOVERY")).booleanValue();
	    if (icmpEnabled)
	    {
		int retry;
		// Native ping takes the watcher class's ICMP retry count. The Java ping takes this
		// watcher's retries and timeout.
		if (NmsUtil.nativePing) {retry = NetWatcher.icmp_retries;}
		else {
		    retry = watch.ping_retries;
		    Ping.setPingTimeout (watch.ping_timeout);
		}
		if (!Ping.ping(ipaddr, retry)){return PING_FAILED;}
					
		discObj = new DiscoveredObject();
		System.currentTimeMillis();
		returnValue = addInterface (ipaddr, discObj);
		System.currentTimeMillis();
	    }
	    else{	discObj = null; }
	}	

	if (discObj == null){return PING_FAILED;} // goto next IP
	// Only router or multi-interface results are stored inline. A plain node is queued for the
	// worker when one is running.
	boolean isRouterNode = discObj.isRouter || discObj.isMultipleInterface;

	try
	{
	     // A result other than SUCCESS is still stored if it produced any object, because the
	     // refused part was already left out of discObj.
	     if (returnValue == SUCCESS)
	     {
		System.currentTimeMillis();
		returnValue = addObject(discObj,isRouterNode);
		System.currentTimeMillis();
	     }
	     else if(discObj.interfaceObj != null || discObj.nodeObj != null || discObj.otherInterfaces.size() > 0)
	     {
		System.currentTimeMillis();
		returnValue = addObject(discObj,isRouterNode);
		System.currentTimeMillis();
	     }
	}
	catch(Exception ex)
	{
	    DiscoveryAPI.println(NmsUtil.GetString("Exception while adding SNMP node in pingAddress ")+ex);
	    ex.printStackTrace();
	}			
	// Releases the routerIps entry that the SNMP path registered for a multi-interface device.
	if(discObj.isRouter || discObj.isMultipleInterface) { removeRouterIps (ipaddr); }
	return returnValue;



    }
    /**
     * Offers the address to every registered user discovery class and stores what they return.
     * Each Properties in a result becomes one ManagedObject, whose class comes from "classname" or
     * else the registered object type; it must carry a "name". It passes checkObject, the server
     * filter list and checkObject again. Then it is updated if its key is already in the database
     * (Networks excepted) or added. Returns SUCCESS when any class returned a non-empty list, even
     * if every object was rejected, else PING_FAILED.
     */
    private int performUserDiscovery(String ipaddr)
	{
	    boolean userDiscPassed=false;
	    continueDiscovery=true;
             ManagedObject mobj = null; 
	    TopoObject topoObj = null;
	    Vector vectOfProps = null;
	    DiscoveredObject discObj = new DiscoveredObject();
	    Enumeration classKeys=userDiscObjectTable.keys();
	    while(classKeys.hasMoreElements())
	    {
		String tempClassName=(String)classKeys.nextElement();
		try
		{
		    discInt=(UserDiscoveryInterface)userDiscObjectTable.get(tempClassName);
		    vectOfProps=discInt.discover(ipaddr,(Vector)userDiscArgsTable.get(tempClassName));			
		    if(vectOfProps!=null && !vectOfProps.isEmpty())
		    {
			userDiscPassed=true;

                        Properties prop1 = null;
			 Enumeration enumr = vectOfProps.elements();
                        while(enumr.hasMoreElements())
                        {
                            prop1 = (Properties)enumr.nextElement();
                            String objType=(String)userDiscTypeTable.get(tempClassName);
			    // The marker is removed before the properties are copied onto the object, so it is
			    // never stored. Only the value false, case ignored, stops probing.
			    String conToDisc=(String)prop1.remove("<CONTINUEDISCOVERY>");			
			    if((conToDisc!=null) && (conToDisc.equalsIgnoreCase("false")))
			    {
				continueDiscovery=false;
			    }
                        
				// A per-result classname overrides the registered type, so one class can return
				// objects of several kinds.
				if(prop1.getProperty("classname")!=null){
			             objType= prop1.getProperty("classname");
		            }			  
		  
                            Object object = Class.forName(objType).newInstance();
                            mobj = (ManagedObject)object;

                            if(prop1.getProperty("name")!=null)
                            {
                                mobj.setName(prop1.getProperty("name"));
                                prop1.remove("name");
                                // classname keeps only the text after the last dot: a.b.SnmpNode
                                // becomes SnmpNode.
                                mobj.setClassname(objType.substring(objType.lastIndexOf(".")+1));
                                mobj.setProperties(prop1);

                                // Objects refused at any of the three checks are dropped without a
                                // log line.
                                if(checkObject(mobj,discObj)==SUCCESS)
                                {
                                    ManagedObject manObj = (ManagedObject)DBServer.filterList.applyFilters(mobj , (TopoAPI)NmsUtil.getAPI("TopoAPI")) ;

					if(manObj != null && checkObject(manObj,discObj)==SUCCESS)
					{
				       TopoDB topodb =(TopoDB)(TopoDB)NmsUtil.getAPI("TopoAPI");
                                       // Existing objects are matched by key against the
                                       // database's object list. A Network that is already present
                                       // is left untouched.
                                       if(topodb.getDbObjects().contains(manObj.getKey()))
				       {
						if(!(manObj instanceof Network))
						{
					       DiscoveryAPI.println(NmsUtil.GetString("UPDATING")+manObj);
                                               topodb.updateObject(manObj, false, false);
						}
				       }else
                                       {
                                            DiscoveryAPI.println(NmsUtil.GetString("Adding Node with ip ")+ipaddr+ NmsUtil.GetString(" via USER Discovery"));
                                            DBServer.topodb.addObject(manObj, false,true);
                                       }
				
                                    }
					
                                    continue;
                                }
                            }
                            else
                            {
                                // A result without a name is logged and skipped; the class's other
                                // results are still processed.
                                DiscoveryAPI.println(NmsUtil.GetString("Error:No name set by Discovery Process")+tempClassName);
                            }
                        }
		    }// end of if(vectOfProps!=null)
		}
		catch(Exception e)
		{
		    // A class that throws loses its remaining results for this address, but later classes
		    // still run.
		    DiscoveryAPI.println(NmsUtil.GetString("Exception while calling User Discovery Process")+e);
		    e.printStackTrace();
		}
	    }

	    if(userDiscPassed)
	    {
		return SUCCESS;
	    }

	    return PING_FAILED;       
	}        
/**
 * Probes the address with SNMPv3 through the watcher's shared SnmpPing. On a reply it fills
 * discObj via addSNMPInterface with version v3, the user and context that answered, and both
 * communities cleared. Returns the reply table, or null when v3 does not apply or nothing
 * answered. The result code of addSNMPInterface is not passed back, and callers treat a non-null
 * table as success.
 */
private Hashtable performV3Discovery(String ipaddr, boolean snmpv3,String version,DiscoveredObject discObj) throws java.rmi.RemoteException
	{
	Hashtable h=null;
	if(version == null){version = watch.getNetSnmpVersion(ipaddr);}
	// Gate: a known version other than v3 (case ignored) skips v3 entirely. A null or empty
	// version continues.
	if(version !=null && !version.equals("") && !version.equalsIgnoreCase("v3")){ return h;}
	// Without the global v3 switch, v3 is still tried for addresses that have a per-address user
	// name.
	if(!snmpv3 && ((String)watch.snmp_user_name.get(ipaddr) == null )){ return h;}
	String uName= null;
	String conName= null;
	Vector uNameVector= new Vector();
	int idx = 0;
	Vector portList = getSnmpPortList(ipaddr);
	uName=(String)watch.snmp_user_name.get(ipaddr);
	// User names come from the single per-address one, else the network's list, else the global
	// list. uName stays null whenever a list is used.
	if(uName == null || uName.equals("")) 
	{
	    uNameVector = watch.getNetUserName(ipaddr);
	    if(uNameVector == null || uNameVector.size() == 0){
		uNameVector = watch.getDiscoveryAPI().snmpUserNamesVector;
	    }
	}	
	// The context name falls back from the per-address table to the network setting, then to
	// SNMPV3_CONTEXTNAME.
	conName=(String)watch.snmp_context_name.get(ipaddr);
	if(conName == null)
	{
	    conName = watch.getNetContextName(ipaddr);
	    if(conName == null)
	    {
		conName = discAPI.getDiscoveryParameters().getProperty("SNMPV3_CONTEXTNAME");
	    }	

	}

	// With exactly one candidate port, it is set on sping and the single-port nodeping is used.
	// Several ports go to the multi-port nodeping, which reports the answering port as SNMP_PORT.
	if(portList.size() == 1)
	{
	    watch.sping.port=((Integer)portList.elementAt(0)).toString();
	}
	if(uName == null)
	{
	    if(uNameVector == null){return null;}
	    Enumeration une = uNameVector.elements();
	    while(une.hasMoreElements())
	    {

		// Users are tried in list order and the first that answers wins; the remaining users are
		// not tried.
		String tempUName = (String)une.nextElement();
		watch.sping.setUserName(tempUName,conName);
		if(portList.size() == 1)
		{
		    String netAddress = NetWatchUtil.truncateDomainName(watch.getNet(),watch.getDomainName());
		    watch.sping.setNetWork(netAddress);	
		    h = watch.sping.nodeping(ipaddr, null, watch.snmp_retries, watch.snmp_timeout);
		}
		else
		{
		    String netAddress = NetWatchUtil.truncateDomainName(watch.getNet(),watch.getDomainName());
		    watch.sping.setNetWork(netAddress);	
		    h = watch.sping.nodeping(ipaddr,null , watch.snmp_retries,portList, watch.snmp_timeout);
		}
		if(h == null)
		{ continue;}

		// Records the answering port for the address, so later probes and addSNMPInterface use it.
		portEntryInWatcher (ipaddr,portList, h );
		// User and context go onto discObj before addSNMPInterface, which reads them for its v3
		// router check.
		discObj.setUserName(tempUName);
		discObj.setContextName(conName);
		addSNMPInterface (ipaddr, h, null, discObj,"v3");
		if(discObj.nodeObj !=null){ 
		    discObj.nodeObj.setVersion("v3");
		    discObj.nodeObj.setUserName(tempUName);
		    discObj.nodeObj.setContextName(conName);
		    discObj.nodeObj.setCommunity(null);
		    discObj.nodeObj.setWriteCommunity(null);
		}
		if(discObj.interfaceObj !=null){
		    discObj.interfaceObj.setVersion("v3");
		    discObj.interfaceObj.setUserName(tempUName);
		    discObj.interfaceObj.setContextName(conName);	
		    discObj.interfaceObj.setCommunity(null);
		    discObj.interfaceObj.setWriteCommunity(null);	
		}
		return h;
	    }
	    return h;
	}
	else
	{
	    watch.sping.setUserName(uName,conName);
	    if(portList.size() == 1)
	    {
		String netAddress = NetWatchUtil.truncateDomainName(watch.getNet(),watch.getDomainName());
		watch.sping.setNetWork(netAddress );	
		h=watch.sping.nodeping(ipaddr, null, watch.snmp_retries, watch.snmp_timeout);
	    }			
	    else
	    {
		String netAddress = NetWatchUtil.truncateDomainName(watch.getNet(),watch.getDomainName());
		watch.sping.setNetWork(netAddress);	
		h=watch.sping.nodeping(ipaddr,null, watch.snmp_retries,portList, watch.snmp_timeout);
	    }
	}
	if(h != null)
	{						
	    portEntryInWatcher (ipaddr,portList, h );	
	    // Same completion as the list path, using the per-address user.
	    discObj.setUserName(uName);
	    discObj.setContextName(conName);
	    addSNMPInterface (ipaddr, h, null, discObj,"v3");
	       if(discObj.nodeObj !=null)
	       { 
		   discObj.nodeObj.setVersion("v3");
		   discObj.nodeObj.setUserName(uName);
		   discObj.nodeObj.setContextName(conName);
		    discObj.nodeObj.setCommunity(null);
		    discObj.nodeObj.setWriteCommunity(null);
	       }
	       if(discObj.interfaceObj !=null){ discObj.interfaceObj.setVersion("v3");discObj.interfaceObj.setUserName(uName);discObj.interfaceObj.setContextName(conName);discObj.interfaceObj.setCommunity(null); discObj.interfaceObj.setWriteCommunity(null) ; }
	}
	return h;

	}
		/**
		 * Returns true when none of the addresses in routerIps appears among ipas, the interface
		 * addresses of the device being probed. Example: routerIps holds A and ipas is [A, B], so
		 * the result is false; with routerIps holding only C it is true.
		 */
		private boolean checkForRouterIP (Vector ipas)
	{
		for (int i=0; i <  routerIps.size(); i++)
		{
		    String ipa = (String)routerIps.elementAt(i);
		    if(ipas.contains(ipa)) return false;
		}
		return true;
	}

	/**
	 * Registers ipaddr only when no in-progress address belongs to the same device. The check and
	 * the add both run under the routerIps lock, so two threads cannot both pass the check for one
	 * device. Returns false on a conflict, without registering.
	 */
	private synchronized boolean addRouterIps (String ipaddr, Vector ips)
	{
		synchronized(routerIps)
		{
		if(checkForRouterIP (ips))
		{
		    routerIps.addElement(ipaddr);
		    return true;
		}
		}
		return false; 
	}
	
	/**
	 * Vector.remove drops the first occurrence; an address not in the list is ignored.
	 */
	private void removeRouterIps (String ipaddr)
	{
		routerIps.remove(ipaddr);
	}

   /**
    * Builds the primary SnmpInterface for an address that answered SNMP, walks its interface table
    * and fills discObj with the node, the primary interface and the other interfaces. c is the
    * community (null for v3) and h the system group reply. A router or multi-interface device is
    * registered in routerIps after any conflicting registration clears. It is released here on the
    * end and exception returns; a return through correctInterface leaves the release to the
    * caller. Returns SUCCESS, SEED_FILE_REJECTED, or PING_FAILED for a declined server-local
    * address.
    */
   int addSNMPInterface(String ipaddr, Hashtable h, String c, DiscoveredObject discObj,String version) throws RemoteException
    {
	boolean isRouter = false;
	boolean isMultipleInterface=false;
	int returnValue=SUCCESS;
	boolean correctInterface = false;
	DiscoveryAPI.println(NmsUtil.GetString("Adding SNMP node : ")+ipaddr);
	String ipString = NetWatchUtil.getRealName(ipaddr,watch.getDomainName());
	// An address of the server itself is handled as follows. If any local interface already has a
	// node, it proceeds. Otherwise only the first such address is accepted, and the shared flag
	// blocks the rest.
	if(watch.getDiscoveryAPI().getServerDetails().isThisALocalInterface(ipaddr))
	{
	    boolean alreadyDiscovered = false;
	    Vector v = 	watch.getDiscoveryAPI().getServerDetails().getLocalInterfaces();	
	    for(int i=0;i<v.size();i++)
	    {
		try
		{
		    Properties prop = new Properties();
		    prop.put("ipAddress",(String)v.elementAt(i));
		    prop.put("isNode","true");
		    Vector vect = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getObjectNamesWithProps(prop);
		    if(vect != null)
		    {
			for(int j=0;j<vect.size();j++)
			{
			    Node nodeObji = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getNode((String) vect.elementAt(j));
			    if(nodeObji !=null)
			    {
				alreadyDiscovered = true;
				break;
			    }
			}
			if(alreadyDiscovered)
			{
			    break;
			}
		    } 

		}
		catch(Exception ex)
		{DiscoveryAPI.println("Exception while getNode in addSNMPInterface : "+ex);}
	    }

	    if(!alreadyDiscovered)
	    {
		if(watch.getDiscoveryAPI().getServerDetails().isLocalInterfacesDiscovered())
		{
		    DiscoveryAPI.println(NmsUtil.GetString("Local interfaces already discovered. Not adding ")+ipaddr);
		    return PING_FAILED;
		}
		watch.getDiscoveryAPI().getServerDetails().setLocalInterfacesDiscovered(true);
	    }
	}
	
	SnmpInterface intf = new SnmpInterface(ipaddr,watch.getNetmask(),watch.getDomainName());
	intf.setSysOID((String)h.get("sysObjectID"));
	intf.setIsSNMP(true);
	intf.setCommunity(c);
	// For v1/v2, the write community is the watcher's non-blank one, else the read community; v3
	// leaves it unset.
	if (!"v3".equals(version))
	{
		if(watch.writeCommunity.trim() != null && !watch.writeCommunity.trim().equals("")) intf.setWriteCommunity(watch.writeCommunity.trim());
		else						     intf.setWriteCommunity(c);
	}
	intf.setParentNet(watch.getNet());
	intf.setParentNode(NetWatchUtil.getRealName(WatchUtil.getDNSName(intf.getIpAddress()),intf.getDomainName()));
	// The filter list may return a replacement object carrying configured properties. Every object
	// built in this class goes through the same substitution.
	ManagedObject mgObj = DBServer.filterList.getMOProperties(intf);
	if(mgObj != null) intf = (SnmpInterface)mgObj;

	Hashtable ht;
	watch.sping.host = ipaddr;
	watch.sping.community = c;
	// Port priority: the per-address watcher entry, then the SNMP_PORT the probe reported (removed
	// from h), then 161. The chosen value is also left in the instance field port.
	if((port = (String)watch.snmp_port.get(ipaddr))!=null)
	{
	    watch.sping.port = port;
	    intf.setSnmpport(Integer.parseInt(port));
	}
	else if((port = (String)h.remove("SNMP_PORT"))!=null)
	{
	    watch.sping.port = port;
	    intf.setSnmpport(Integer.parseInt(port));
	}
	else 
	{   
	     intf.setSnmpport(161);	
	     watch.sping.port = "161";
	}
	int retries=20;
	if(version == null) version = "v1";
	if(!version.equals ("v3"))
	{
		 if (port == null) port = "161";
		 ht=watch.sping.getInterfaces(ipaddr, Integer.parseInt(port),c,retries,watch.snmp_retries,version);
	}else
	{
	   	if (port == null) port = "161";
		ht=watch.sping.getInterfaces(ipaddr, Integer.parseInt(port),watch.snmp_retries,version);
	}	
	// A table with fewer than two rows, or none, means a single-interface device. Otherwise the
	// device counts as multi-interface and getIsRouter sets the router flag; for v3 it is passed
	// the user and context saved on discObj.
	if((ht!=null && ht.size()<2)||(ht==null))
	{
	    isRouter=false;
	    isMultipleInterface=false;
	}
	else
	{
	if(version.equalsIgnoreCase("v3")){
		String username = discObj.getUserName();
		String contextname = discObj.getContextName();
		isRouter=watch.sping.getIsRouter(ipaddr,Integer.parseInt(port),c,watch.snmp_timeout,watch.snmp_retries,version,username,contextname);
	}
	else{
	     isRouter=watch.sping.getIsRouter(ipaddr,Integer.parseInt(port),c,watch.snmp_timeout,watch.snmp_retries,version);
	}     isMultipleInterface=true;
	}

	Vector ipas = null;
	// Collects every interface address of the device. If another thread already registered one of
	// them, this thread takes syncObject and polls every 100 ms until that entry is removed, then
	// registers. Only after that are the router flags copied to discObj.
	if(isRouter||isMultipleInterface)
	{
	    ipas = new Vector();
	    Enumeration e=ht.keys();
	    while(e.hasMoreElements())
	    {
		String key=(String)e.nextElement();
		
		Hashtable intHt=(Hashtable)ht.get(key);
		
		String iaddr=(String)intHt.get("IPAddr");
		ipas.addElement(iaddr);
	    }
	    if(!addRouterIps (ipaddr, ipas))
	    {
		synchronized(syncObject)
		{
		    while(!checkForRouterIP (ipas)) 
		    {
			try{Thread.sleep(100);}catch(InterruptedException ie){DiscoveryAPI.println(NmsUtil.GetString("Error in sleep in addSNMPInterface !"));}
		    }
		    addRouterIps (ipaddr, ipas);
		    discObj.isRouter=isRouter;
		    discObj.isMultipleInterface=isMultipleInterface;
		}
	    }else
	    {
		discObj.isRouter	  = isRouter;
		discObj.isMultipleInterface = isMultipleInterface;
	    }
	}
		    try{
	if(ht!=null)
	{
	    Vector intfs=new Vector();
	    SnmpNode node=null;
	    if(ht.get("-1")!=null)
	    {
		Hashtable tmpHt=(Hashtable)ht.get("-1");
		tmpHt.put("NetMask",watch.getNetmask());
	    }

	    Hashtable ipObjHash = new Hashtable();
	    // Looks for an existing node to reuse. For the primary address, and then each interface
	    // address already in the topology, the owning node is taken only if isParentNodeSame finds
	    // every address of this table on it. The first match ends the search, and the primary
	    // interface also takes the stored interface's name.
	    if(isRouter || ht.size()>=2)
	    {
		IpAddress ipobj = (IpAddress)((TopoAPI) NmsUtil.getAPI("TopoAPI")).getInterface(ipString);
		if(ipobj !=null)
		{
		    ipObjHash.put(ipaddr,ipobj);
		    intf.setName(ipobj.getName());
		}
		Enumeration e=ht.keys();
		while(e.hasMoreElements())
		{
		    String key=(String)e.nextElement();
		    
		    Hashtable intHt=(Hashtable)ht.get(key);
		    
		    String iaddr=(String)intHt.get("IPAddr");
		    ipobj = (IpAddress)((TopoAPI) NmsUtil.getAPI("TopoAPI"))
			.getInterface(NetWatchUtil.getRealName(iaddr,watch.getDomainName()));
		    if(ipobj !=null)
		    {
			ipObjHash.put(iaddr,ipobj);
			
			DiscoveryAPI.println(NmsUtil.GetString("For Interface : (")+intf.getName()+NmsUtil.GetString(" - ")+ipaddr+NmsUtil.GetString("), Ifc Already Present : (")+ipobj.getName()+NmsUtil.GetString(" - ")+ipobj.getIpAddress()+NmsUtil.GetString(") for Node : ")+ipobj.getParentNode());

			String parentNode = ipobj.getParentNode();
			SnmpNode tmpNode = null;
			try
			{
			    tmpNode = (SnmpNode)((TopoAPI) NmsUtil.getAPI("TopoAPI")).getNode(parentNode);
			}
			catch(Exception exc)
			{DiscoveryAPI.println(NmsUtil.GetString("Exception in addSNMPInterface ")+exc);}
			if(isParentNodeSame(tmpNode,ht))
			{
			    	node=tmpNode;
			    DiscoveryAPI.println(NmsUtil.GetString("For Ifc : ")+intf.getName()+NmsUtil.GetString(", parent node already present : ")+node.getName());
			}
		    }
		    if(node!=null)
		    {
			break;
		    }
		}
				
		if(node!=null)
		{
		    intf.setParentNode(node.getName());
		    discObj.nodeObj=node;
		}
		else
		{
				    DiscoveryAPI.println(NmsUtil.GetString("No parent node present for Ifc : ")+intf.getName());
		}
	
	    }

	    // Each non-primary row becomes an SnmpInterface via addOtherSNMPInterface. Its domain
	    // comes from its own address and mask, else from the primary. If its name equals the
	    // primary's, it is renamed to the stored interface's name, or to IF- plus its address,
	    // e.g. IF-A.
	    Enumeration e=ht.keys();
	    while(e.hasMoreElements())
	    {
		String key=(String)e.nextElement();
		    
		Hashtable intHt=(Hashtable)ht.get(key);

		String iaddr=(String)intHt.get("IPAddr");
		String netmask=(String)intHt.get("NetMask");
		String domainName=NetWatchUtil.getDomainNameFromNetwork(iaddr,netmask);
		if(domainName==null)
		{
		    domainName=intf.getDomainName();
		}
		    
		if(!ipaddr.equals(iaddr))
		{
		    SnmpInterface temp=addOtherSNMPInterface(iaddr,domainName,h,intHt,c,key,intf,discObj);
		    if(temp != null )
		    {
			if(intf.getName().equals(temp.getName()))
			{
			    IpAddress tempIpObj = (IpAddress)ipObjHash.get(iaddr);
			    if(tempIpObj== null)
			    {
				temp.setName("IF-"+temp.getIpAddress());
						    }
			    else
			    {
				temp.setName(tempIpObj.getName());
			    }
			}

			intfs.addElement(temp);
		    }
		}
	    }

	    // Only the primary's own row is read here. The loop stops at that row when the interface's
	    // netmask equals the watcher's, which sets correctInterface. Non-numeric Speed or Index
	    // values leave those fields unset.
	    Enumeration ifKeys=ht.keys();
	    while(ifKeys.hasMoreElements())
	    {
		String key=(String)ifKeys.nextElement();
		Hashtable intHt=(Hashtable)ht.get(key);

		String iaddr=(String)intHt.get("IPAddr");
		if(!ipaddr.equals(iaddr))
		{
		    continue;
		}
		intf.setHostNetmask((String)intHt.get("NetMask"));
		intf.setPhysAddr((String)intHt.get("PhysAddr"));
		intf.setIfDescr((String)intHt.get("Descr"));
		intf.setPhysMedia((String)intHt.get("Type"));
		String adminStatus=(String)intHt.get("AdminStatus");
		if(adminStatus!=null && adminStatus.equals("2"))
		{
		    intf.setManaged(false);
		}
		try{
		    intf.setIfSpeed(Integer.parseInt((String)intHt.get("Speed")));
		}catch(NumberFormatException nfe){}
		try{
		    intf.setIfIndex(Integer.parseInt((String)intHt.get("Index")));
		}catch(NumberFormatException nfe){}
		
		if(watch.getNetmask().equals(intf.getNetmask())){correctInterface = true; break;}		
	    }
	    intf.setTester("snmpping");
	    // With a matching mask, the node is the reused one or a new one from addSNMPNode. The
	    // primary interface becomes discObj.interfaceObj only if checkObject passes it.
	    if(correctInterface)
	    {
		if(node!=null)
		{
		    intf.setParentNode(node.getName());
		}
		else
		{
		    node=addSNMPNode(ipaddr,intf,intfs,c,(String)h.get("sysName"),(String)h.get("sysDescr"),discObj);
		    if(node!=null)
		    {
			intf.setParentNode(node.getName());
		    }
		}
		    
		if(checkObject(intf,discObj)==SUCCESS)
		{
	
		discObj.interfaceObj=intf;
		}
		else
		{
		discObj.interfaceObj=null;
		DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ipaddr);
		returnValue=SEED_FILE_REJECTED;
		}
		}
		else
		{
			// With a different mask, the interface's parent net is derived from its own mask and
			// the node is still resolved. Unless the table is empty, discObj.interfaceObj stays
			// unset.
			intf.setParentNet(NetWatchUtil.getRealName(WatchUtil.getNetAddr (ipaddr,intf.getNetmask()),intf.getDomainName()));
			if(node!=null)
			{
			    intf.setParentNode(node.getName());
			}
			else
			{
			node=addSNMPNode(ipaddr,intf,intfs,c,(String)h.get("sysName"),(String)h.get("sysDescr"),discObj);
			if(node!=null)
			{
	
			    intf.setParentNode(node.getName());
			}	
		    }
	    }

	    Hashtable htArp=null;
	    if(htArp !=null)
	    {
		Enumeration arpKeys=htArp.keys();
		while(arpKeys.hasMoreElements())
		{
		    String key=(String)arpKeys.nextElement();
		    if(key!=null &&
			      NetWatchUtil.inNet(key,watch.getNet(),watch.getNetmask(),watch.getDomainName()) &&
			      !watch.seed_nodes.contains(key) && !watch.discovered_nodes.contains(key))
		    {
			watch.seed_nodes.addElement(key);	
		    }
		}
		  
	    }
	    Vector v=null;
	    if(v!=null)
	    {
		Enumeration en=v.elements();
		while(en.hasMoreElements())
		{
		    String key=(String)en.nextElement();
		    if(key!=null &&
			      NetWatchUtil.inNet(key,watch.getNet(),watch.getNetmask(),watch.getDomainName()) &&
			      !watch.seed_nodes.contains(key) && !watch.discovered_nodes.contains(key))
		    {

			watch.seed_nodes.addElement(key);
		    }
		} 
	    }
	}
	else
	{
	    // A failed table query becomes an empty table, which leads to the single-node path below.
	    ht=new Hashtable();
	    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("SNMP query failed: ")+ipaddr,2);
	}
	
	if(correctInterface)
	{
	    return returnValue;
	}

	SnmpNode node=null;
	// Empty table: a node is built from the primary interface alone, and the interface is checked
	// as in the matching-mask case.
	if(ht.size() == 0){
	node=addSNMPNode(intf.getIpAddress(),intf,new Vector(),c,(String)h.get("sysName"),(String)h.get("sysDescr"),discObj);
	if(node!=null)
	{
	    intf.setParentNode(node.getName());
	    intf.setTester("snmpping");
	}
	if(checkObject(intf,discObj)==SUCCESS)
	{
	    discObj.interfaceObj=intf;
	}
	else
	{
	    discObj.interfaceObj=null;
	    DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ipaddr);
	    returnValue=SEED_FILE_REJECTED;
	}
	}
		
	if(isRouter||isMultipleInterface)
	{
	    removeRouterIps (ipaddr);
	}
		
	return returnValue;
		    }catch(Exception ex)
			{
				// On any exception the router registration is released and the code gathered so
				// far is returned. discObj keeps whatever was filled before the failure.
				DiscoveryAPI.println(NmsUtil.GetString("Exception in addSNMPInterface ")+ex);
				ex.printStackTrace();
				if(isRouter||isMultipleInterface)
				{
				  	removeRouterIps (ipaddr);
				}
				return returnValue;
			}
    }

   /**
    * Convenience form with no system name or description and a throwaway DiscoveredObject. The
    * router flag is therefore false, and only the return value carries the result.
    */
   SnmpNode addSNMPNode(String ipaddr,SnmpInterface intf,Vector intfs,String c) throws RemoteException
    {
	return addSNMPNode(ipaddr,intf,intfs,c,null,null,new DiscoveredObject());
    }

   /**
    * Builds the SnmpNode for a primary interface, copying sysOID, the community rules, host mask,
    * router flag and port. Other interfaces that already name a parent go to resolveNodes, which
    * may swap in an existing node of that name; those without one are pointed at this node. If
    * checkObject accepts the node, it is returned and stored in discObj. Otherwise discObj.nodeObj
    * is cleared, the router registration released and null returned.
    */
   SnmpNode addSNMPNode(String ipaddr,SnmpInterface intf,Vector intfs,String c,String sysName,String sysDescr,DiscoveredObject discObj) throws RemoteException
    {
	SnmpNode node=new SnmpNode(ipaddr,intf.getNetmask(),intf.getDomainName());
		
	if(sysDescr !=null)
	{
	    node.setSysDescr(sysDescr);
	}
	if(sysName !=null)
	{
	    node.setSysName(sysName);
	}

	node.setSysOID(intf.getSysOID());
	node.setIsSNMP(true);
	node.setCommunity(c);
	if(watch.writeCommunity.trim() != null && !watch.writeCommunity.trim().equals("")) {node.setWriteCommunity(watch.writeCommunity.trim()); }
	else						     {node.setWriteCommunity(c);}
	node.setHostNetmask(intf.getHostNetmask());
	node.setIsRouter(discObj.isRouter);
	node.setSnmpport(intf.getSnmpport());
	ManagedObject mgObj = DBServer.filterList.getMOProperties(node);
	if(mgObj != null) node = (SnmpNode)mgObj;
		
	for(int i=0;i<intfs.size();i++)
	{
	    SnmpInterface itf=(SnmpInterface)intfs.elementAt(i);
	    if(itf.getParentNode()!=null)
	    {
		node=(SnmpNode)resolveNodes(itf,node);
	    }
	    else
	    {
		itf.setParentNode(node.getName());
	    }
	}
		
	if(checkObject(node,discObj)==SUCCESS)
	{
	    discObj.nodeObj=node;
	    return node;
	}
	else
	{
	    discObj.nodeObj=null;
	    if(discObj.isRouter || discObj.isMultipleInterface)
	    {
		removeRouterIps (ipaddr);
	    }
	    return null;
	}
    }

   /**
    * Reconciles a new node with the parent an interface already names. If the names match, the
    * node is kept. Otherwise the named node is fetched from the topology and returned instead; if
    * it does not exist, the interface is repointed at the new node. Example: new node N1,
    * interface names N2; with N2 stored, N2 is returned, and without it the interface's parent
    * becomes N1. Lookup errors are logged and the new node is returned.
    */
   Node resolveNodes(IpAddress itf,Node node)
   {
       if(node.getName().equals(itf.getParentNode())) return node;

       NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Assuming Same Node: ")+itf.getParentNode()+NmsUtil.GetString(" and ")+node.getName(),2);
       
       try{
	   Node node2=(Node)((TopoAPI) NmsUtil.getAPI("TopoAPI")).getNode(itf.getParentNode());
	   if(node2 != null) node = node2;
	   else 
	       itf.setParentNode(node.getName());
	   
       }catch(Exception ex){
	     NmsLogMgr.TOPOERR.fail("Exception while resolving "+node.getName()+" as parentNode for : "+itf.getName(),ex);
       }
       return node;
   }

   /**
    * Builds a secondary SnmpInterface for one row of a multi-interface device's table. The address
    * is pinged first; if it is silent, the interface is kept but marked unmanaged with unknown
    * status. For a router or multi-interface device, a missing parent network is created, screened
    * and added. Returns null only when the server filter list refuses that new network. Otherwise
    * it returns the interface, which joins discObj.otherInterfaces only if checkObject accepts it.
    */
   SnmpInterface addOtherSNMPInterface(String ipaddr,String domainName,Hashtable sys,Hashtable interf,String c,String key,SnmpInterface primaryIntf,DiscoveredObject discObj) throws RemoteException
    {
	SnmpInterface intf=new SnmpInterface(ipaddr,(String)interf.get("NetMask"), domainName);
		
	int retryVal;
	String realip = NetWatchUtil.getRealName(ipaddr,domainName);
	if (NmsUtil.nativePing) { retryVal = NetWatcher.icmp_retries; } else{retryVal = watch.ping_retries; Ping.setPingTimeout(watch.ping_timeout);}
	if(!Ping.ping (ipaddr, retryVal)) 
	{
	    intf.setManaged(false);
	    intf.setStatus(SeverityInfo.getInstance().getUnknown());
	}
	intf.setSysOID((String)sys.get("sysObjectID"));
	intf.setHostNetmask((String)interf.get("NetMask"));
	intf.setPhysAddr((String)interf.get("PhysAddr"));
	intf.setIfDescr((String)interf.get("Descr"));
	intf.setPhysMedia((String)interf.get("Type"));
	String adminStatus=(String)interf.get("AdminStatus");
	if(adminStatus!=null && adminStatus.equals("2"))
	{
	    intf.setManaged(false);
	}
	try{	intf.setIfSpeed(Integer.parseInt((String)interf.get("Speed")));	}catch(NumberFormatException nfe){}
	intf.setCommunity(c);
	if(watch.writeCommunity.trim() != null && !watch.writeCommunity.trim().equals("")) {intf.setWriteCommunity(watch.writeCommunity.trim()); }
	else						     {intf.setWriteCommunity(c);}	
	intf.setIsSNMP(true);
	// The parent node is copied from the primary at call time; addSNMPNode later reconciles it
	// through resolveNodes.
	intf.setParentNode(primaryIntf.getParentNode());
	try{
	    intf.setIfIndex(Integer.parseInt((String)interf.get("Index")));
	}catch(NumberFormatException nfe){}
	ManagedObject mgObj = DBServer.filterList.getMOProperties(intf);
	if(mgObj != null) intf = (SnmpInterface)mgObj;
	String netaddr=NetWatchUtil.getNetAddr(ipaddr,intf.getNetmask(),intf.getDomainName());
	Network netw = null;
	try{
	    netw = (Network)((TopoAPI) NmsUtil.getAPI("TopoAPI")).getNet(netaddr);
	}catch(Exception ee)
	{
		DiscoveryAPI.println(NmsUtil.GetString("Exception during getNet in addOtherSNMPInterface : ")+ee);
	}
	intf.setParentNet(netaddr);
	// New network flags depend on where the network sits. Outside the server's own networks and
	// the configured in-nets, it follows manage_other_networks and discover_other_networks, or
	// becomes unmanaged, undiscovered and status 4. Inside the configured in-nets it keeps the
	// constructor defaults. A server-local network is managed and discovered when
	// DISCOVER_LOCALNET is true; otherwise it takes manage_other_networks for managed, no
	// discovery and status 4.
	if (discObj.isRouter || discObj.isMultipleInterface)
	{
	    if(netw == null)
	    {
		netw=new Network(netaddr,intf.getNetmask(),intf.getDomainName());
		if(!ServerDetails.localNetworks.contains(netaddr))
		{
		    if(!discAPI.getInNets().contains(netaddr))
		    {
				
					if (DBServer.manage_other_networks)
					{
						 netw.setManaged(true);
								if(DBServer.discover_other_networks) { netw.setDiscover(true); }
								else 							 { netw.setDiscover(false);	  }
					}
					else // Not managed but might be discoverable
					{
									netw.setManaged(false);
									netw.setDiscover(false);
								netw.setDiscoveryStatus(4);
					}
		}
		}
		else
		{
		    boolean discoverLocalNet = new Boolean(discAPI.getDiscoveryParameters().getProperty("DISCOVER_LOCALNET")).booleanValue();
		    if(discoverLocalNet)
		    {
			netw.setManaged(true);
			netw.setDiscover(true);
		    }else
		    {
			netw.setManaged(DBServer.manage_other_networks);
		    	netw.setDiscover(false);
		    	netw.setDiscoveryStatus(4);
		    }
		}
		TopoObject obj=null;
		// With parent status polling disabled server-wide, created networks do not poll.
		if(!DBServer.enableParentSP){netw.setStatusPollEnabled(false);}
		// The network must pass checkObject, the server filter list and checkObject again. An add
		// failure is logged, not thrown.
		if(checkObject(netw,discObj)==SUCCESS)
		{
			try{
			    obj = (TopoObject)DBServer.filterList.applyFilters(netw ,(TopoAPI)NmsUtil.getAPI("TopoAPI")) ;
			}catch(Exception ex){NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception from applyFilters in addOtherSNMPInterface : ")+ex ,ex);}				
		}
		if(obj==null) return null;
		if(checkObject(obj,discObj)==SUCCESS)
		{
			try{
			    ((TopoAPI) NmsUtil.getAPI("TopoAPI")).addObject(obj);
			}catch(Exception ex){NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in addOtherSNMPInterface during addObject of ")+obj,ex);}
		}
	    }else{ intf.setParentNet(netaddr);}
	}

	intf.setTester("snmpping");

	if(checkObject(intf,discObj)==SUCCESS)
	{
	    discObj.otherInterfaces.addElement(intf);
	}
	else
	{
	    DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+intf);
	}

	return intf;
    }
	

	/**
	 * True only when every IPAddr in the interface table is already among the stored node's
	 * addresses. A null node gives false and an empty table gives true. Example: node addresses
	 * [A, B, C] with table addresses [A, B] give true; [A, D] gives false.
	 */
	boolean isParentNodeSame(SnmpNode sNode,Hashtable ht)
	{
		if(sNode==null) return false;
		
		Vector ifcList = sNode.getIpaddrs();
		Enumeration e = ht.keys();
		while(e.hasMoreElements())
		{
			String key=(String)e.nextElement();
		
			Hashtable intHt=(Hashtable)ht.get(key);

			String iaddr=(String)intHt.get("IPAddr");
			String realip = NetWatchUtil.getRealName(iaddr,sNode.getDomainName());
			if(!ifcList.contains(iaddr)) return false;
		}
		return true;
	}

   /**
    * ICMP-only path: builds a plain IpAddress in the watcher's net and mask, names its parent
    * after the DNS name, and gets its Node from addNode. Returns SUCCESS, with
    * discObj.interfaceObj set, only when both node and interface pass checkObject; otherwise
    * SEED_FILE_REJECTED.
    */
   int addInterface(String ipaddr,DiscoveredObject discObj) throws RemoteException
   {
           DiscoveryAPI.println(NmsUtil.GetString("Adding Node (ICMP) : ")+ipaddr);
           IpAddress intf=new IpAddress(ipaddr,watch.getNetmask(), watch.getDomainName());
           intf.setParentNet(watch.getNet());
       intf.setParentNode(NetWatchUtil.getRealName(WatchUtil.getDNSName(ipaddr),watch.getDomainName()));
	   ManagedObject mgObj = DBServer.filterList.getMOProperties(intf);
	   if(mgObj != null) intf = (IpAddress)mgObj;

       Node nod=addNode(ipaddr,intf,discObj);
       if(nod!=null)
       {
           intf.setParentNode(nod.getName());
           if(checkObject(intf,discObj)==SUCCESS)
           {
		discObj.interfaceObj=intf;
		return SUCCESS;
	    }
	    else
	    {
                   discObj.interfaceObj=null;
                   DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ipaddr);
                   return SEED_FILE_REJECTED;
	    }
		}
		else
		{
                 DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ipaddr);           
                 return SEED_FILE_REJECTED;
	}
    }

   /**
    * For an address of the server itself, reuses the first stored node found on any local
    * interface. If that node is an SnmpNode, a fresh plain Node for this address is used instead.
    * Otherwise, or when nothing is found, a new Node is built, and lookup errors are ignored. The
    * node is recorded in discObj only when checkObject accepts it; on rejection, null is returned.
    */
   Node addNode(String ipaddr,IpAddress intf,DiscoveredObject discObj) throws RemoteException
   {
	Node node=null;
	if(watch.getDiscoveryAPI().getServerDetails().isThisALocalInterface(ipaddr))
	{
	    Vector v = watch.getDiscoveryAPI().getServerDetails().getLocalInterfaces();
	    for(int i=0;i<v.size();i++)
	    {
		    try
		    {
	
			Properties prop = new Properties();
			prop.put("ipAddress",(String)v.elementAt(i));
			prop.put("isNode","true");
			Vector vect = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getObjectNamesWithProps(prop);
			if(vect != null)
			{
	
			    for(int j=0;j<vect.size();j++)
			    {
				node = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getNode((String) vect.elementAt(j));
				if(node !=null)
				{
				    if(node instanceof SnmpNode)
				    {
					node=new Node(ipaddr,intf.getNetmask(), intf.getDomainName());
				    }
				    break;
				}
	
			    }
				
			    if(node != null)
			    {
				break;
			    }
			}
	    } catch(Exception ex){}

	    }
	}

	if(node==null)
	{
	    node=new Node(ipaddr,intf.getNetmask(), intf.getDomainName());
	}	
	ManagedObject mgObj = DBServer.filterList.getMOProperties(node);
	if(mgObj != null) node = (Node)mgObj;
       if(checkObject(node,discObj)==SUCCESS)
       {
		discObj.nodeObj=node;	
           return node;
       }
       else
	{
	    discObj.nodeObj=null;
	    return null;
        }
   }

    /**
     * Decides whether an object may be added, returning SUCCESS or FILTER_REJECTED. A null object
     * is rejected; with no watcher everything is accepted; an address whose override flag is
     * "true" is accepted. A Network is judged only by the excluded nets and masks, and any other
     * topology object can be rejected by the excluded nodes and masks. Then every in-filter key
     * must match and no out-filter key may match. sysOID keys are skipped for non-SNMP objects.
     * Filter values split on whitespace, and one matching value makes the key match.
     */
    int checkObject(ManagedObject obj,DiscoveredObject discObj)
    {
	int result=SUCCESS;
	if(obj==null) return FILTER_REJECTED;
	if (watch == null) return SUCCESS;
		
	TopoObject tobj = null, tobj4 = null;
    String flag;
		
		if(obj instanceof TopoObject){
			   tobj4 = (TopoObject)obj;
			   String ipadd=tobj4.getIpAddress();
			   flag = (String)configoverrideflag.get(ipadd);
			   if(Boolean.valueOf(flag).booleanValue()==true)
			   {
			   	return result;
			   }
			   
		}
			   

	Properties p = obj.getProperties();
			
	if(obj instanceof TopoObject)
	{
	    tobj = (TopoObject)obj; 			
	    if(obj instanceof Network)
	    {
		if(watch.isInOutNetsAndMasks(tobj.getIpAddress(),tobj.getNetmask()))
		{
		    return FILTER_REJECTED;
		}else
		{
		    return result;
		}
	    }else
	    {
		if(watch.isInOutNodesAndMasks(tobj.getIpAddress(),tobj.getNetmask()))
		{
		    return FILTER_REJECTED;
		}
		}
	}

	// In-filter: an object lacking the property is rejected. For an SnmpInterface, the type
	// compared is the discovered node's. An IpAddress name loses a leading IF-, so IF-host1
	// compares as host1.
	if(watch.inFilter.size() != 0)
	{
	    Enumeration en = watch.inFilter.keys();
	    while(en.hasMoreElements())
	    {
		String key = (String)en.nextElement();
		
				if(obj instanceof TopoObject && isKeyTypeSNMP(key) && !tobj.getIsSNMP())
				{
					continue;
				}
				String val = (String)watch.inFilter.get(key);
		Vector multiVals = getAllValues(val);
		String objVal = p.getProperty(key);
		if(objVal == null){
		    return FILTER_REJECTED;
		}
		try
		{
		    if(obj instanceof SnmpInterface && key.equals("type") && discObj.nodeObj != null)
		    {
			objVal = discObj.nodeObj.getType();
		    }
		    if(obj instanceof IpAddress && key.equals("name") && objVal.startsWith("IF-"))
		    {
			objVal = objVal.substring(3,objVal.length());
		    }
		}catch(Exception e){}
		// b stays true when no value matched, which rejects. Example: the in-filter name value
		// "core* edge*" passes a name of edge-7 and rejects dist-2.
		boolean b = true;
		for(int i=0;i<multiVals.size();i++)
		{
			if(checkOneString((String)multiVals.elementAt(i),objVal))
			{
                                b=false;
                                break;
                        }
		}
		
		if(b) return FILTER_REJECTED;
	    }
	}

	// Out-filter: a match on any key rejects. A key whose property the object lacks is skipped.
	if(watch.outFilter.size() != 0)
	{
	    Enumeration en = watch.outFilter.keys();
	    while(en.hasMoreElements())
	    {
		String key = (String)en.nextElement();

				if(obj instanceof TopoObject && isKeyTypeSNMP(key) && !tobj.getIsSNMP())
				{
					continue;
				}
		String val = (String)watch.outFilter.get(key);
		Vector multiVals = getAllValues(val);
		String objVal = p.getProperty(key);
		if(objVal ==  null)
		{
		    continue;
		}
		try
		{
		    // For an SnmpInterface, the out-filter type comes from the filter list's type table at
		    // the nearest sysOID rather than from the object.
		    if(obj instanceof SnmpInterface && key.equals("type"))
		    {
			String sysOID = DBServer.filterList.getNearestOID((SnmpInterface)obj);
			objVal = (String)DBServer.filterList.types.get(sysOID);
		    }
		    if(obj instanceof IpAddress && key.equals("name") && objVal.startsWith("IF-"))
		    {
			objVal = objVal.substring(3,objVal.length());
		    }
		}catch(Exception e){}
		boolean b = true;
		for(int i=0;i<multiVals.size();i++)
		{
			if(checkOneString((String)multiVals.elementAt(i),objVal))
			{
		 	       b=false;
                       break;
			}
                }
		
		// a match against an out-filter value rejects the object
		if(!b){ return FILTER_REJECTED;}
	    }
	}
		
	return result;
    }
   
	/**
	 * Only the sysOID key is SNMP-specific, so it is the only key skipped for non-SNMP objects.
	 */
	public boolean	isKeyTypeSNMP(String key)
	{ 	
			 if(key.equals("sysOID"))
		{
				return true;
			}
			return false; 
	} 	
			  

    /**
     * Splits a filter value on StringTokenizer's default whitespace. An empty or blank value
     * yields an empty Vector, which makes the in-filter reject and the out-filter pass.
     */
    Vector getAllValues(String val)
    {
	StringTokenizer toks = new StringTokenizer(val);
	Vector v = new Vector();
	while(toks.hasMoreTokens()) v.addElement(toks.nextToken());
	return v;
    }

    /**
     * Queue of results waiting for the worker. addObject(discObj,boolean) appends to it and run
     * drains it from the front.
     */
    private Vector objectVector = new Vector();
    
    /**
     * Worker loop: every 50 ms it stores the oldest queued result through addObject. It returns
     * when shutDown is set, or when exitFromRun is set and the queue is empty. Remote errors from
     * storing are dropped and the loop continues.
     */
    public void run()
	{
	    while(!shutDown)
	    {
		if(objectVector.size()>0)
		{
		    DiscoveredObject discObj = (DiscoveredObject)objectVector.elementAt(0);
		    objectVector.removeElement(discObj);
		    try{
			addObject(discObj);
		    }catch(java.rmi.RemoteException re){}
		}else if(exitFromRun)
		{
		    return; 
		}
	
		try{
		    Thread.sleep(50);
		}catch(InterruptedException ie){System.err.println(NmsUtil.GetString("InterruptedException in SetupNode run .."));}
	    }
	}
	
	/**
	 * Stores inline when the result is a router or multi-interface device, or when no worker
	 * exists. Otherwise it appends to the queue and returns SUCCESS before anything is stored, so
	 * filter rejections on this path never reach the caller. While more than 300 items are waiting
	 * it blocks in 100 ms steps, and stops waiting if the worker is gone.
	 */
	int addObject(DiscoveredObject discObj,boolean isRouterNode) throws RemoteException
	{
		if(isRouterNode || addObjectThread == null)
		{
			return addObject(discObj);
		}
		while(objectVector.size()>300)
		{
			try{
			    Thread.sleep(100);
			}catch(InterruptedException ie){System.err.println(NmsUtil.GetString("InterruptedException in SetupNode addObject.."));}
			if(addObjectThread == null || !addObjectThread.isAlive()){break;}
		}
		
		objectVector.addElement(discObj);
		return SUCCESS;		
	}
	
    /**
     * Stores one address's results. SNMP objects are first tagged with their base MIBs, and a
     * registered discovery module may rework the node and interface. Then the primary interface,
     * the other interfaces and the node are filtered, and each is updated if present or added if
     * not. The node's address and parent-net lists are extended before the node itself is written.
     * Returns 1 (FILTER_REJECTED) when some refused object is not already stored, else SUCCESS;
     * exceptions are logged and reported as SUCCESS.
     */
    int addObject(DiscoveredObject discObj) throws RemoteException
	{
		int consolidatedResult = -1;
		try{
		NetworkObject nObj = new NetworkObject(discObj.nodeObj ,discObj.interfaceObj);
		if(discObj.nodeObj != null)
		{
		    if(dhcpNodeHandler == null)
			{
				dhcpNodeHandler = new DHCPNodeHandler(watch);
			}
		    
		    // DHCP preparation runs only outside IPv6 mode.
		    if(!IPV6Discovery){
			dhcpNodeHandler.prepareForDHCP(discObj.nodeObj,discObj.otherInterfaces,discObj.interfaceObj);
		    }
		    if (discObj == null)
			{
		 	   return SUCCESS;
			}
                    // Base MIB choice for an SNMP node: the first table whose sysOID is a
                    // substring of the node's sysOID wins. A table keyed snmpnode is kept as a
                    // fallback that a later specific match overrides. The chosen table's OIDs are
                    // probed, and the MIB names of those that answer are joined with commas:
                    // answers for OIDs mapped to X-MIB and Y-MIB give X-MIB,Y-MIB. No answer gives
                    // RFC1213-MIB.
                    if (discObj.nodeObj.getIsSNMP())
                    {
                        indhash = null;
                        for (int i=0;i<mibhash.size();i++)
                        {
                            String sysOID = (String)mibhash.elementAt(i);
                            String objSysOID = ((SnmpNode)discObj.nodeObj).getSysOID();
                            if (objSysOID == null)
                                objSysOID = "";
                            if (objSysOID.indexOf(sysOID) != -1)
                            {
                                indhash = (Hashtable)mibhash_indhash.elementAt(i);
                                break;
                            }
                            else
                            if (sysOID.equals("snmpnode"))
                            {
                                indhash = (Hashtable)mibhash_indhash.elementAt(i);
                            }
                        }
                        String s = "";
                        if((indhash != null) && indhash.size() != 0)
                        {
                       
                            Vector oidVector = new Vector();
                            Enumeration en = indhash.keys();
                            while(en.hasMoreElements())
                            {
                                String oidTotest = (String)en.nextElement();
                                oidVector.addElement(oidTotest);
                            }
                            
                            Vector success = getTheBaseMibVector(oidVector,discObj.nodeObj);
                            if(success != null && success.size() != 0)
                            {
                                Enumeration successEnum = success.elements();
                                while(successEnum.hasMoreElements())
                                {
                                    String f = (String)successEnum.nextElement();
                                    String d =(String) indhash.get(f);
                                    if(d == null)
                                        continue;
                                    s += d+",";
                                }
                                s = s.substring (0,s.length()-1);
                            }
                        	
                            
                        }
                        if(s.equals(""))
                            s = "RFC1213-MIB";
                        discObj.nodeObj.setBaseMibs(s);
                        if(discObj.interfaceObj != null)
                            discObj.interfaceObj.setBaseMibs(s);

			 // The exact joined string selects a discovery module from PropertyGroup.conf. Its
			 // discover call may return a different NetworkObject, whose node and interface
			 // replace discObj's below.
			 String uClass = (String)uclses.get (s);
            		 if(uClass != null){
                		SetupDiscovery sd = (SetupDiscovery)userModules.get (uClass);
               		 nObj = sd.discover (nObj);
            		 }
                    }
                }else if(discObj.interfaceObj != null && discObj.interfaceObj.getIsSNMP())
                {
                     // Interface-only SNMP results get the same base MIB tagging, probed against
                     // the interface. The result is copied to the node if one exists.
                     indhash = null;
                     for (int i=0;i<mibhash.size();i++)
                     {
                        String sysOID = (String)mibhash.elementAt(i);
                        String objSysOID = null;
                        if(discObj.nodeObj != null)
                            objSysOID = ((SnmpNode)discObj.nodeObj).getSysOID();
                        if (objSysOID == null)
                             objSysOID = "";
                        if (objSysOID.indexOf(sysOID) != -1)
                        {
                            indhash = (Hashtable)mibhash_indhash.elementAt(i);
                            break;
                        }
                        else
                        if (sysOID.equals("snmpnode"))
                        {
                            indhash = (Hashtable)mibhash_indhash.elementAt(i);
                        }
                     }
                     String s = "";
                     if((indhash != null) && indhash.size() != 0)
                     {   
                        Vector oidVector = new Vector();
                        Enumeration en = indhash.keys();
                        while(en.hasMoreElements())
                        {
                                String oidTotest = (String)en.nextElement();
                                oidVector.addElement(oidTotest);
                        }
                                        
                        Vector success = getTheBaseMibVector(oidVector,discObj.interfaceObj);
                        if(success != null && success.size() != 0)
                        {
                            
                                Enumeration successEnum = success.elements();
                                while(successEnum.hasMoreElements())
                                {
                                    String f = (String)successEnum.nextElement();
                                    String d =(String) indhash.get(f);
                                    if(d == null)
                                        continue;
                                    s += d+",";
                                }
                                s = s.substring (0,s.length()-1);
                        }
                              
                     }
                    if(s.equals(""))
                        s = "RFC1213-MIB";
                    discObj.interfaceObj.setBaseMibs(s);
                    if(discObj.nodeObj != null)
                        discObj.nodeObj.setBaseMibs(s);

		    String uClass = (String)uclses.get (s);
            	    if(uClass != null){
                	SetupDiscovery sd = (SetupDiscovery)userModules.get (uClass);
               		nObj = sd.discover (nObj);
            	    } 

                }
	    
			// Each SNMP secondary interface is tagged the same way: the table is chosen from the
			// primary interface's sysOID, and the probe goes to the secondary's own address.
			for (int ifcNo = 0;ifcNo < discObj.otherInterfaces.size(); ifcNo++)
			{
				IpAddress intfObj = (IpAddress)discObj.otherInterfaces.elementAt(ifcNo);
				if(intfObj == null ) continue;
	
				if (intfObj.getIsSNMP())
				{
                        indhash = null;
                        for (int i=0;i<mibhash.size();i++)
                        {
                            String sysOID = (String)mibhash.elementAt(i);
                            String objSysOID = null;
                            if(discObj.interfaceObj != null)
                                objSysOID = ((SnmpInterface)discObj.interfaceObj).getSysOID();
                            if (objSysOID == null)
                                objSysOID = "";
                            if (objSysOID.indexOf(sysOID) != -1)
                            {
                                indhash = (Hashtable)mibhash_indhash.elementAt(i);
                                break;
                            }
                            else
                            if (sysOID.equals("snmpnode"))
                            {
                                indhash = (Hashtable)mibhash_indhash.elementAt(i);
                            }
                        }
                        String s = "";
                        if((indhash != null) && indhash.size() != 0)
                        {  
                            Vector oidVector = new Vector();
                            Enumeration en = indhash.keys();
                            while(en.hasMoreElements())
                            {
                                String oidTotest = (String)en.nextElement();
                                oidVector.addElement(oidTotest);
                            }
                                                
                            Vector success = getTheBaseMibVector(oidVector,intfObj);
                            if(success != null && success.size() != 0)
                            {
                                Enumeration successEnum = success.elements();
                                while(successEnum.hasMoreElements())
                                {
                                        String f = (String)successEnum.nextElement();
                                        String d =(String) indhash.get(f);
                                        if(d == null)
                                                continue;
                                        s += d+",";
                                }
                                s = s.substring (0,s.length()-1);
                            }                              
                        }
                                  
                        if(s.equals(""))
                            s = "RFC-1213";
                        intfObj.setBaseMibs(s);  
                }
       
      }
		// The module may have replaced either object, so discObj is refreshed before anything is
		// written.
		discObj.nodeObj=(Node)nObj.getNode ();
		discObj.interfaceObj=(IpAddress)nObj.getInterface ();
		TopoAPI topo =(TopoAPI) NmsUtil.getAPI("TopoAPI");
		
		// Without a topology API handle, nothing is stored and SUCCESS is returned.
		if(topo == null)
		{
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in getting TopoAPI handle"),null);
		    return SUCCESS;
		}
	
		IpAddress obj = null;
		String netaddr = null;
		boolean callFilters = true;
		if (discObj.interfaceObj != null)
		{
		    netaddr=NetWatchUtil.getNetAddr(discObj.interfaceObj.getIpAddress(),discObj.interfaceObj.getNetmask(),
			discObj.interfaceObj.getDomainName());
       	    		if(discObj.nodeObj != null && discObj.nodeObj.getIsDHCP()) 
			{
		    		String tmpPhy = discObj.nodeObj.getName();
		    		if(topo.getDbObjects().contains(tmpPhy))
		    		{
					callFilters = true;
		    		}
			}
	
			obj=discObj.interfaceObj;
			if(callFilters)
			{
				obj=(IpAddress)DBServer.filterList.applyFilters(discObj.interfaceObj , topo);
			}

	
		}
		if(obj != null)
		{
		    
	
			// Non-DHCP interfaces are matched by their real address name, DHCP ones by object
			// name. A match is updated under lock; otherwise the object is added.
			if(!obj.getIsDHCP())
			{
		    		if(((TopoDB)topo).isInterfacePresent(NetWatchUtil.getRealName(obj.getIpAddress(),obj.getDomainName())))
		    		{
				
					obj=(IpAddress)((TopoDB)topo).lockAndUpdateObjectProp(obj, true);
		    		}
		    		else
		   		 {
					if(obj instanceof IpAddress)
					{
		    				topo.addObject(obj);
					}
		    		}
			}
			else
			{
		    		if(((TopoDB)topo).isManagedObjectPresent(obj.getName()))
		    		{
						obj=(IpAddress)((TopoDB)topo).lockAndUpdateObjectProp(obj,true);
		    		}
		    		else
		    		{
					if(obj instanceof IpAddress)
					{
		    				DBServer.topodb.addObject(obj , false,true);
					}
		    		}
	
			}
			// This interface is added to the node's address and parent-net lists without
			// duplicates, before the node is written at the end.
			if(discObj.nodeObj != null && obj != null)
			{
		    		String ipString = NetWatchUtil.getRealName(obj.getIpAddress(),obj.getDomainName());
		    		if(!discObj.nodeObj.getIpaddrs().contains(ipString))
		    		{
					discObj.nodeObj.getIpaddrs().addElement(ipString);
		   		 }
		    		if(!discObj.nodeObj.getParentNets().contains(obj.getParentNet()))
		    		{
					discObj.nodeObj.getParentNets().addElement(obj.getParentNet());
		    		}
			}
		}else if(discObj.interfaceObj != null && discObj.interfaceObj.getKey() != null && !topo.getDbObjects().contains(discObj.interfaceObj.getKey())){
		// A refused interface counts as a rejection only when it was not stored earlier, so
		// refusing an already stored object on re-discovery does not change the result.
		consolidatedResult = 1;
	
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Interface - "+discObj.interfaceObj+" rejected by discovery filter"),null);
	
		}
		// Other interfaces follow the same filter, match and store rules as the primary.
		for (int i=0;i<discObj.otherInterfaces.size();i++)
		{
		    IpAddress intf=(IpAddress)discObj.otherInterfaces.elementAt(i);
		    if(intf != null)
		    {
			if(callFilters)
			{
			    intf=(IpAddress)DBServer.filterList.applyFilters(intf,topo);
			}
			if(intf != null)
			{
			    if(!intf.getIsDHCP())
			    {
				if(((TopoDB)topo).isInterfacePresent(NetWatchUtil.getRealName(intf.getIpAddress(),intf.getDomainName())))
				{
				    intf=(IpAddress)((TopoDB)topo).lockAndUpdateObjectProp(intf, true);
				}
				else
				{
				    topo.addObject(intf);				
				}
			    }
			    else
			    {
				if(((TopoDB)topo).isManagedObjectPresent(intf.getName()))
				{
				    intf=(IpAddress)((TopoDB)topo).lockAndUpdateObjectProp(intf,true);
				}
				else
				{
				    DBServer.topodb.addObject(intf , false,true);				
				}
			    }
			    if(discObj.nodeObj != null && intf != null)
			    {
				String ipString = NetWatchUtil.getRealName(intf.getIpAddress(),intf.getDomainName());
				if(!discObj.nodeObj.getIpaddrs().contains(ipString)) {discObj.nodeObj.getIpaddrs().addElement(ipString);}
				if(!discObj.nodeObj.getParentNets().contains(intf.getParentNet())){discObj.nodeObj.getParentNets().addElement(intf.getParentNet());}
			    }
			}else
			{
			    IpAddress otherInterface = (IpAddress)discObj.otherInterfaces.elementAt(i);
			    if(otherInterface != null && otherInterface.getKey() != null && !topo.getDbObjects().contains(otherInterface.getKey())){
				consolidatedResult = 1;
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Other Interface - "+otherInterface+" rejected by discovery filter"),null);
			    }	
			}
		    }
		}
		Node node = null;
				if(discObj.nodeObj != null)
				{
							node = discObj.nodeObj;     
							// With parent status polling disabled server-wide, the node is stored
							// with polling off.
							if(!DBServer.enableParentSP){node.setStatusPollEnabled(false);}
							if(callFilters)
							{
									node=(Node)DBServer.filterList.applyFilters(discObj.nodeObj , topo);
							}       

				}
            			if (node != null)
            			{
							if(!discObj.nodeObj.getIsDHCP())
							{
                    					if(!((TopoDB)topo).isNodePresent(node.getKey())) { DBServer.topodb.addObject(node , false,true); }
				    					else
										{
                        					node=(Node)((TopoDB)topo).lockAndUpdateObjectProp(node,true);
                    					}
							}
						else
							{
							if(!((TopoDB)topo).isNodePresent(node.getKey())) { DBServer.topodb.addObject(node , false,true); }
				    					else
										{
                        					node=(Node)((TopoDB)topo).lockAndUpdateObjectProp(node,true);
                    					}
							}
					}else if(discObj.nodeObj != null && discObj.nodeObj.getKey() != null && !topo.getDbObjects().contains(discObj.nodeObj.getKey())){
						// A refused node is reported in the same way as refused interfaces.
						consolidatedResult = 1;
						NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Node - "+discObj.nodeObj+" rejected by discovery filter"),null);
					}
	
		if(consolidatedResult != -1){
			return consolidatedResult;
		}
		return SUCCESS;
        }catch(Exception anye)
		{ 
			// Any failure is logged with the node name when known, and the caller still sees
			// SUCCESS.
			String s = "";
                	if(discObj.nodeObj != null) s = discObj.nodeObj.getName(); 
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in SetUpNode while adding object ")+s+NmsUtil.GetString(" to database "),anye);
					return SUCCESS;
		}  
    }



    /**
     * Collects one address's results between the probe methods and addObject. It holds the node,
     * the primary interface, the accepted secondary interfaces, and the router and multi-interface
     * flags that decide inline storing and routerIps release. It also keeps the SNMPv3 user and
     * context used by addSNMPInterface's router check. Each attempt uses a fresh instance, so a
     * null field means that part was rejected or never built.
     */
    class DiscoveredObject
    {
        Node nodeObj;
        boolean isRouter = false;
        IpAddress interfaceObj;
        Vector otherInterfaces = new Vector();
        boolean isMultipleInterface=false;
        String contextname = null;  // snmpv3
        String username =  null;    // snmpv3
    	public void setUserName(String name)
    	{
    	    this.username = name;
    	}
    	public String getUserName()
    	{   
    	    return this.username ;
    	}
    	
    	public void setContextName(String name)
    	{
    	    this.contextname = name;
    	}
    	public String getContextName()
    	{
    	    return this.contextname ;
    	}
    }

    /**
     * Matches one filter value against an object value, both lower-cased and trimmed. In order: an
     * empty value matches; a trailing * is dropped, and matches if nothing remains; a leading *
     * means contains, so *rout matches corerouter. A leading ! negates. Without a further *, it
     * rejects values starting with the rest (!lab rejects lab-3); with one, it negates the
     * recursive match. A bare ! never matches. Otherwise it is a prefix match. Null on either side
     * does not match, and an exception counts as a match.
     */
    private boolean checkOneString(String propval,String objval)
    {
		try
		{
			if((propval == null)||objval == null){return false;}
			 propval = propval.toLowerCase();objval=objval.toLowerCase();
			
			  
	   	   	String propvalue = propval.trim();
	    		   	String objvalue=objval.trim();    	
	    
	   		if(propvalue == null || propvalue.equals(""))
			   	{
		    	    return true;
	    		
			}
		
	    		if(propvalue.endsWith("*"))
	    		{
				propvalue = propvalue.substring(0,propvalue.length()-1);
				if(propvalue == null || propvalue.equals(""))
				{
		    
				    return true;
				}
	    		}
	    
	    		 if(propvalue.startsWith("*"))
	    		{
				int len = propvalue.length()-1;
				if(len <= 0) 
				{
				
				 return true;
				}
				
				propvalue = propvalue.substring(1);
				if(objvalue.indexOf(propvalue) < 0)
				{
				
				    return false;
				}
				return true;
			    } 
	    		else if(propvalue.startsWith("!"))
	    		{
				propvalue = propvalue.substring(1);
				if(propvalue == null || propvalue.equals(""))
				{
				    return false;
				}
				if(propvalue.indexOf("*") < 0)
				{
				    if(objvalue.startsWith(propvalue))
				    return false;
				    return true;
		
				}
				else
				{
				boolean recur = checkOneString(propvalue,objvalue);
				return (!recur);
			    }
			
	    		}
			
	    		if(objvalue.startsWith(propvalue))
	    		{
		    		return true;
				}
				return false;
		}catch(Exception ee) {
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("error while checking object properties against filter properties ")+ee,2);
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(""),ee);
			return true;
		}
    }

    /**
     * Marks the watcher's network as under discovery. An unlocked read returns early when a
     * managed, discoverable network already has status 2, or any other network already has status
     * 4. Otherwise the network is checked out with a lock, given 2 (managed and discoverable) or
     * 4, and written with updateObject. A non-Network object or a failed read leaves things
     * unchanged. On access or other errors the lock is released; a lock timeout is only logged.
     */
    public void discoveryStart(NetWatcher netw) throws RemoteException
    {
	Network net = null;
        TopoAPI topo =(TopoAPI)NmsUtil.getAPI("TopoAPI");
	if(topo == null)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in getting TopoAPI handle"),null);
	    return;
	}
	try{
	   ManagedObject mObj = topo.checkOut(netw.getNet(),0,false,false);
	   if(mObj instanceof Network)
	   {
		net = (Network)mObj;
	   }
	   else NmsLogMgr.TOPOERR.fail(" The address "+netw.getNet()+" is not a network address.",null);
				
	}catch(Exception ex){NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in discoveryStart while fetching ")+netw.getNet(),ex);}
	
	if(net==null) return;
	// Check if there is already any discovery going on for this net
	if(net.getManaged() && net.getDiscover())
	{
	    if(net.getDiscoveryStatus()==2)
	    {
		return;
	    }
	}
	else
	{
	    if(net.getDiscoveryStatus()==4)
	    {
		return;
	    }
	}
	try{
	    net = (Network)topo.checkOut(netw.getNet(),((TopoDB)topo).getLockTimeout(),true,false);
				
	    if(net!=null)
	    {
	    	if(net.getManaged() && net.getDiscover()){
		    net.setDiscoveryStatus(2);
	    	}
	    	else
	    	{
		   net.setDiscoveryStatus(4);
	    	}
	    	topo.updateObject(net, false,true);
	    }
	}catch(TimeoutException te)
	{NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TimeoutException while updating object in discoveryStart of SetupNode ")+netw.getNet()+NmsUtil.GetString(" ")+te,null);}
	catch(AccessDeniedException e)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("AccessDeniedException while updating object in discoveryStart of SetupNode ")+net.getName()+NmsUtil.GetString(" ")+e,null);
	    topo.unlock(net);
	}
	catch(Exception ee){
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in discoveryStart of SetupNode ")+netw.getNet(),ee);
	    topo.unlock(net);
	}
    }

    /**
     * Sets the watcher's network to status 3 under a lock. The object is checked out locked first,
     * so each exit must deal with the lock. A non-Network object is unlocked, a network already at
     * 3 is unlocked without writing, and a changed one is written with updateObject. Errors other
     * than a lock timeout also unlock.
     */
    public void discoveryFinish(NetWatcher netw) throws RemoteException
    {
	Network net = null;
       TopoAPI topo =(TopoAPI)NmsUtil.getAPI("TopoAPI");
	
	if(topo == null)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in getting TopoAPI handle"),null);
	    return;
	}
	try{
	    ManagedObject mObj = topo.checkOut(netw.getNet(),((TopoDB)topo).getLockTimeout(),true,false);
	    if(mObj instanceof Network)
	    {
		net = (Network)mObj;
	    }else
	    {
		topo.unlock(mObj);
	    }
	    if(net==null) return;
	
	    if(net.getDiscoveryStatus()!=3)
	    {
		net.setDiscoveryStatus(3);
		topo.updateObject(net, false,true);
	    }
	    else
	    {
		topo.unlock(net);
	    } 
	}catch(TimeoutException te)
	 {NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TimeoutException while updating object in discoveryFinish of SetupNode ")+netw.getNet()+ NmsUtil.GetString(" ")+te,null); }
	 catch(AccessDeniedException e)
	{
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("AccessDeniedException while updating object in discoveryFinish of SetupNode ")+net.getName()+NmsUtil.GetString(" ")+e,null);
	       topo.unlock(net);
	}
	catch(Exception ee){
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in discoveryFinish of SetupNode ")+netw.getNet(),ee);
	    topo.unlock(net);
	}

   }

    /**
     * Full synchronous discovery of one address. The order is user discovery (which may stop
     * here), SNMPv3, then v2/v1 with each candidate community over the candidate ports, then ICMP
     * ping. The first success goes to addObject inline. flag is stored as the address's filter
     * override for checkObject, and addToDB is not read. Returns the add result, or PING_FAILED
     * when nothing answered or ICMP is off.
     */
    public int pingAddress(String ipaddr, boolean flag, boolean addToDB) throws java.rmi.RemoteException
    {
	configoverrideflag.put(ipaddr,String.valueOf(flag));
	
	int returnValue=PING_FAILED;
	Hashtable h=null;
	DiscoveredObject discObj=new DiscoveredObject();

	//user discovery

	if(userDiscObjectTable != null && !userDiscObjectTable.isEmpty())
	{
	    returnValue = performUserDiscovery(ipaddr);
	    // continueDiscovery is an instance field set by any user result carrying
	    // <CONTINUEDISCOVERY>=false. It is reset at the start of each user discovery run.
	    if (!continueDiscovery)
		{
			NmsLogMgr.TOPOUSER.log(
				MessageFormat.format(
			NmsUtil.GetString("continueDiscovery is set to false, returning without doing SNMP/ICMP discovery for IP {0}"),
					new String[]{ipaddr}),
					4);
			return returnValue;
		}
	}
    	if(DBServer.user_discovery_only)	
    	{
		    return returnValue;
	}
	boolean isRouterNode = true;
	
	boolean snmpEnabled=new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_SNMP_DISCOVERY")).booleanValue();
	boolean snmpv3=new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_SNMPV3_DISCOVERY")).booleanValue();
	if (snmpEnabled)
	{
	    System.currentTimeMillis();
	    String version = null;
	    version = (String)watch.snmp_version.get(ipaddr);
	    // A v3 reply leaves discObj filled by performV3Discovery and counts as SUCCESS here.
	    h=performV3Discovery(ipaddr, snmpv3, version, discObj);
	    if(h == null)
	    { 
		String[] versions=new String[2];
		versions[0]="v2";versions[1]="v1";
		boolean versionSet=false;
		// Version loop: a configured non-v3 version is tried alone, and versionSet ends the loop
		// after one pass. Otherwise v2 is tried, then v1. Example: no configured version, v2
		// silent, and v1 answering on the second community gives addSNMPInterface version v1 with
		// that community.
		for(int verIdx=0;verIdx<2;verIdx++)
		{
		    String verName = null;
		    if(version != null && !version.equalsIgnoreCase("v3"))
		    {
			watch.sping.setVersion(version);
			verName = version;
					versionSet = true;
		    }
		    else
		    {
			verName = versions[verIdx];
				watch.sping.setVersion(versions[verIdx]);
		    }


		    Vector communities = getCommunityList(ipaddr);
		    Vector portList = getSnmpPortList(ipaddr);
		    String comm=null;
		    // Communities are tried in order and the first reply wins; the answering port is then
		    // recorded for the address.
		    Enumeration e=communities.elements();      
		    while(e.hasMoreElements())
		    {       
					comm=(String)e.nextElement();   
					if(portList.size() == 1)
					{
					watch.sping.port=((Integer)portList.elementAt(0)).toString();
					h=watch.sping.nodeping(ipaddr, comm, watch.snmp_retries, watch.snmp_timeout);
					}
					else
					{
					h=watch.sping.nodeping(ipaddr, comm, watch.snmp_retries,portList, watch.snmp_timeout);
					}
					if(h != null)
					{
					portEntryInWatcher (ipaddr,portList, h );
					break;
					}
		    }// end of while loop of community Vector.
		    // On a reply, a fresh DiscoveredObject replaces the one performV3Discovery may have
		    // partly filled.
		    if(h != null)
		    {
			//Node succesfully discovered via snmp
			discObj = new DiscoveredObject();
			returnValue = addSNMPInterface(ipaddr, h, comm, discObj,verName);
			if(discObj.nodeObj !=null) discObj.nodeObj.setVersion(verName);
			if(discObj.interfaceObj !=null) discObj.interfaceObj.setVersion(verName);
				break;
		    }
		    if(versionSet)
		    {
				break;
		    }
		
		}// end of for loop for snmp version checking.
	    }// end of HashTable check.
	    else { returnValue = SUCCESS; }
	}// end of if(enable snmp==true).
	if(h == null)
	{ 
	    boolean icmpEnabled = new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_ICMP_DISCOVERY")).booleanValue();
	    if (icmpEnabled)
	    {
		int retry;
		if (NmsUtil.nativePing) {retry = NetWatcher.icmp_retries;}
		else {
		    retry = watch.ping_retries;
		    Ping.setPingTimeout (watch.ping_timeout);
		}
		if (!Ping.ping(ipaddr, retry))  
		{
		    return PING_FAILED;
		}
		discObj=new DiscoveredObject();
		returnValue=addInterface(ipaddr,discObj);
	    }
	    else
	    {
		discObj = null;
	    }
	}// end of if(snmp discovery failed).
	
	if(discObj==null)
	{
	    return PING_FAILED;
	}

        try
	{
	    // A rejected result is still stored when it produced any object. isRouterNode is always
	    // true here, so storing is inline.
	    if (returnValue == SUCCESS)
	    {
		returnValue = addObject(discObj,isRouterNode);
	    }
	    else
	    {
		if(discObj.interfaceObj != null || discObj.nodeObj != null || discObj.otherInterfaces.size() > 0)
		{
		    returnValue = addObject(discObj,isRouterNode);
		}        
	    }
	}
	catch(Exception ex)
	{
	    DiscoveryAPI.println(NmsUtil.GetString("Exception while adding SNMP node in pingAddress ")+ex);
	}
    	// Releases the routerIps entry that addSNMPInterface took for a multi-interface device.
    	if(discObj.isRouter || discObj.isMultipleInterface) { removeRouterIps (ipaddr); }
	

	return returnValue;
    }


    /**
     * Sets the watcher's network to status 4 after discovery stops early. An unlocked read returns
     * if the network is already at 4; otherwise it is checked out locked, set and written. On
     * access or other errors the lock is released, and a null from the first read ends the call
     * silently.
     */
    public void discoveryStoppedInBetween(NetWatcher netw) throws RemoteException
    {
	Network net = null;
        TopoAPI topo =(TopoAPI)NmsUtil.getAPI("TopoAPI");

	if(topo == null)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in getting TopoAPI handle"),null);
	    return;
	}
	try{
	    net = (Network)topo.checkOut(netw.getNet(),0,false,false);
	    if(net == null) return;

	    if(net.getDiscoveryStatus()==4)
	    {
		return;
	    }	
	    net = (Network)topo.checkOut(netw.getNet(),((TopoDB)topo).getLockTimeout(),true,false);
	
	    if(net!=null)
	    {
		net.setDiscoveryStatus(4);
		topo.updateObject(net, false,true);
	    }
	}catch(TimeoutException te)
	{
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TimeoutException while updating object in discovery StoppedInBetween of SetupNode ")+netw.getNet()+" "+te,null);
	}catch(AccessDeniedException e){
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("AccessDeniedException while updating object in discovery StoppedInBetween of SetupNode ")+net.getName()+NmsUtil.GetString(" ")+e,null);
	    topo.unlock(net);
	    }catch(Exception ee)
		{
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in discovery StoppedInBetween of SetupNode ")+netw.getNet(),ee);
		    topo.unlock(net);
		}
	}

	/**
	 * Starts the queue worker if there is none or the previous one has died, then clears both stop
	 * flags so run keeps looping. Until this is called, addObject stores inline.
	 */
	public void initializeResources()
	{

			if(addObjectThread ==  null)
			{
	    		addObjectThread =new Thread(this,"SetupNode");
				addObjectThread.start();
			}
			else if(!addObjectThread.isAlive())
			{
				addObjectThread = null;
				addObjectThread = new Thread(this, "SetupNode");
				addObjectThread.start();
			}
				exitFromRun = false;
			shutDown=false;
			
	}
	/**
	 * Checked by run on every pass; when true, run exits even with items still queued.
	 */
	public boolean shutDown = false;

	/**
	 * Asks the worker to finish once the queue is empty (shutDown is not set) and releases the
	 * asynchronous pinger's resources.
	 */
	public void cleanUpResources()
	{ 
	exitFromRun = true;
	sap.cleanUpResources();

	
		}

    /**
     * Runs pingAddress, then drops the override flag it stored, so the flag only applies during
     * this call. It is synchronized, so one instance handles one such update at a time.
     */
    public synchronized int update(String ipaddr, boolean flag, boolean addToDB)  throws RemoteException
    {
	int returnValue=pingAddress(ipaddr, flag, addToDB);
	configoverrideflag.remove(ipaddr);
	return returnValue;
    }

	/**
	 * Stores an address whose SNMP system values were gathered elsewhere: attributes serves as the
	 * reply table, community as the read community, and the version comes from the watcher's
	 * per-address table. The watcher is replaced first, so later calls on this instance use it
	 * too. No user discovery, filter override or ICMP step runs.
	 */
	public int update(NetWatcher netw,String ipaddr, Hashtable attributes, String community) throws RemoteException
	{
		watch= netw;

		int returnValue=SUCCESS;
		DiscoveredObject discObj = new DiscoveredObject();
		String version = null;	
		version = (String)watch.snmp_version.get(ipaddr);
		returnValue = addSNMPInterface(ipaddr,attributes, community, discObj,version);
		boolean isRouterNode = true;
	        try
        	{
                if (returnValue == SUCCESS)
                {
                         returnValue = addObject(discObj,isRouterNode);
                }else if(discObj.interfaceObj != null || discObj.nodeObj != null || discObj.otherInterfaces.size() > 0)
                {
			returnValue = addObject(discObj,isRouterNode);
                }
        	}catch(Exception ex){ DiscoveryAPI.println(NmsUtil.GetString("Error in addObject for SNMP node ")+ex);}
	
		// The routerIps entry is released only when a node was produced.
		if(discObj.nodeObj != null &&(discObj.isRouter || discObj.isMultipleInterface)){ removeRouterIps (ipaddr); }
		
		return returnValue;	
		
	}


	/**
	 * Adds an address as an ICMP node without pinging it, storing inline. The watcher is replaced
	 * first.
	 */
	public int update(NetWatcher netw, String ipaddr) throws RemoteException
        {
                watch = netw;
                int returnValue=SUCCESS;
                DiscoveredObject discObj = new DiscoveredObject();
                returnValue=addInterface(ipaddr,discObj);
                if (returnValue == SUCCESS)
                {
		    returnValue = addObject(discObj,true);
                }else if(discObj.interfaceObj != null || discObj.nodeObj != null || discObj.otherInterfaces.size() > 0)
                {
			returnValue = addObject(discObj,true);
                }
                return returnValue;
        }

	/**
	 * Discovers an IPv6 address. It turns on IPv6 mode for this instance, which stays on, and
	 * drops the filter override afterwards.
	 */
	public int discoverIPV6Node(String ipaddr, boolean flag, boolean addToDB) throws RemoteException
	{
		IPV6Discovery = true;
		int returnValue = ping6Address(ipaddr, flag);
		configoverrideflag.remove(ipaddr);
		return returnValue;
	}

	/**
	 * IPv6 counterpart of pingAddress. The enable switches come from the seed configuration, and
	 * per-address version, port and community come from the IPv6 engine's parameter table. It
	 * tries v3, then the configured version or v2 and v1 with the configured community or the seed
	 * read communities, then ICMP with PING_RETRIES. The result is stored with addObject directly,
	 * never through the queue, and its code is returned.
	 */
	private int ping6Address(String ipaddr, boolean flag) throws RemoteException
	{
		DiscoveredObject discObj = null;
		configoverrideflag.put(ipaddr,String.valueOf(flag));

		Properties discProp=discAPI.getDiscoveryParameters();
		int returnValue = PING_FAILED;
	
		if(userDiscObjectTable!=null && !userDiscObjectTable.isEmpty())
		{
	    		returnValue = performUserDiscovery(ipaddr);
	    		if (!continueDiscovery)
				{
					NmsLogMgr.TOPOUSER.log(
					MessageFormat.format(
					NmsUtil.GetString("continueDiscovery is set to false, returning without doing SNMP/ICMP discovery for IP {0}"),
					new String[]{ipaddr}),
					4);
					return returnValue;
				}
		}
		if(DBServer.user_discovery_only)
		{
	    		return returnValue;
		}

		boolean snmpEnabled = discAPI.seed.snmp_discovery;
		boolean icmpEnabled  = discAPI.seed.icmp_discovery;
		boolean snmpv3Enabled = (new Boolean(discProp.getProperty("ENABLE_SNMPV3_DISCOVERY"))).booleanValue();
		Hashtable params = (Hashtable)(IPV6DiscoveryEngine.getInstance()).snmpParams.get(ipaddr);
		String versionString = null;
		String portString = null;
		String communityString = null;
		if(params != null)
		{
			versionString = (String)params.get("version");
			portString = (String)params.get("port");
			communityString = (String)params.get("community");
		}
		Hashtable ht = null;
   		if(snmpEnabled)
		{
		  	SnmpPing sp = (IPV6DiscoveryEngine.getInstance()).getSnmpPing();	
			ht = performIPV6V3Discovery(ipaddr, snmpv3Enabled, params);
	    	if(ht == null)
	    	{
				String[] verArr = {"v2","v1"};
				if(versionString != null)
				{
					String temp[] = {versionString};
					verArr = temp;
		    	}
			
			for(int i=0;i< verArr.length;i++)
			{
		    	sp.setVersion(verArr[i]);
		    	Vector communities = new Vector();
		    	if(communityString !=  null)
				{
					communities.addElement(communityString);
		    	}
		    	else
				{
					communities = discAPI.seed.readComm;
		    	}
	  
		    	String comm=null;
			    	Enumeration e=communities.elements();      
			    	while(e.hasMoreElements())
			    	{
					comm=(String)e.nextElement();   
					// A configured port is set on the pinger. Otherwise the global node port list
					// is probed, or 161 when there is none.
					if(portString != null)
					{
						sp.port = portString;
			    		ht=sp.nodeping(ipaddr, comm,Integer.parseInt(discProp.getProperty("SNMP_RETRIES")), Integer.parseInt(discProp.getProperty("SNMP_TIMEOUT")) );
					}
					else
					{
						if(discAPI.snmpPortsOnNodes != null)
						{
			    				ht=sp.nodeping(ipaddr, comm, Integer.parseInt(discProp.getProperty("SNMP_RETRIES")), discAPI.snmpPortsOnNodes,Integer.parseInt(discProp.getProperty("SNMP_TIMEOUT")) );
			    			}
			    			else
			    			{
								sp.port = "161";
			   	  				ht=sp.nodeping(ipaddr, comm, Integer.parseInt(discProp.getProperty("SNMP_RETRIES")), Integer.parseInt(discProp.getProperty("SNMP_TIMEOUT")) );
			    			}
	    				}
	    				if(ht != null)
					{		    	
	    					break;
					}
				}// end of while loop of community Vector.
				if(ht != null)
				{
					// The answering version is stamped on the node, the primary interface and
					// every secondary interface.
					discObj = new DiscoveredObject();
					returnValue = addIPV6SNMPInterface(ipaddr,ht,comm,discObj);
					if(discObj.nodeObj !=null)
					{
						discObj.nodeObj.setVersion(verArr[i]);
						
					}
					if(discObj.interfaceObj !=null) discObj.interfaceObj.setVersion(verArr[i]);
					for(int ifcIdx = 0; ifcIdx < discObj.otherInterfaces.size(); ifcIdx++)
					{
					   
					    	((SnmpInterface)discObj.otherInterfaces.elementAt(ifcIdx)).setVersion(verArr[i]);
					}
		    	    	break;
				}
			}// end of for loop for snmp version checking.
		}// end of HashTable check.
		else
		{ 
			// A v3 reply has already been turned into objects by performIPV6V3Discovery, so its
			// result is taken over here.
			discObj = ipv6V3DiscObj;
			returnValue = SUCCESS;
	    	}
		}
	
		// ICMP is tried only when SNMP gave no reply and ICMP discovery is enabled.
		if(ht == null && icmpEnabled)
		{
	    		int retry = 0;
			if (NmsUtil.nativePing)
	    		{
				retry = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES"));
			}
			else
			{
				retry = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES"));
			}
	  		  
			
			if(!Ping.ping (ipaddr, retry)) 
			{
				return PING_FAILED;
			}
			
	    		discObj = new DiscoveredObject();
			returnValue=addIPV6Interface(ipaddr,discObj);
			
		}// end of if(snmp discovery failed).
		

		if(discObj==null)
		{
    			return PING_FAILED;		
		}
		try{
		returnValue = addObject(discObj);
		}catch(Exception ex)
		{DiscoveryAPI.println(NmsUtil.GetString("Exception while adding SNMP node in ping6Address ")+ex);}
 		return returnValue; 
 	    
 	}

/**
 * Builds the primary SnmpInterface, node and secondary interfaces for an IPv6 address that
 * answered SNMP, then adds its network. With IPv6 MIB support, interfaces, prefixes, router flag
 * and neighbour addresses come from that MIB, and the neighbours go to the IPv6 engine. Without
 * it, the standard interface table is searched for the row whose MAC matches the one derived from
 * the address, and a /64 prefix is assumed. Returns SUCCESS, SEED_FILE_REJECTED, or PING_FAILED
 * when no table or row is found.
 */
private int addIPV6SNMPInterface(String ipaddr, Hashtable ht, String comm, DiscoveredObject discObj) throws RemoteException
{
	boolean isRouter=false;
		boolean isMultipleInterface=false;
		SnmpPing sp = (IPV6DiscoveryEngine.getInstance()).getSnmpPing();	
		int returnValue=SUCCESS;
	
		DiscoveryAPI.println(NmsUtil.GetString("Adding SNMP node : ")+ipaddr);
		String netmask = null;
		String network= null;
		SnmpInterface intf = new SnmpInterface(ipaddr,netmask,null);
		intf.setSysOID((String)ht.get("sysObjectID"));
		intf.setIsSNMP(true);
		
	intf.setCommunity(comm);
		// The write community is the seed write communities joined by single spaces, so [w1, w2]
		// gives "w1 w2"; otherwise it is the read community.
		String writeCommunity = comm;
		Vector writeComm=discAPI.seed.writeComm;
	if(writeComm !=null)
	{
	    writeCommunity="";
	    Enumeration e=writeComm.elements(); 
	    while(e.hasMoreElements())
	    {
		    writeCommunity += (String)e.nextElement();
		if(e.hasMoreElements())
		{
		    writeCommunity += " ";	
		}
	    }
	}
	intf.setWriteCommunity(writeCommunity);
		intf.setParentNet(network);
		intf.setParentNode(WatchUtil.getDNSName(intf.getIpAddress()));	
		// filter call for snmpinterface.
		ManagedObject mgObj = DBServer.filterList.getMOProperties(intf);
		if(mgObj != null) intf = (SnmpInterface)mgObj;	


		// The port is SNMP_PORT from the reply (removed from it), else the pinger's current port.
		// The instance field port keeps the value.
		if((port = (String)ht.remove("SNMP_PORT"))!=null)
		{
	    	intf.setSnmpport(Integer.parseInt(port));
		}else{
	    	port = sp.port;
	    	intf.setSnmpport(Integer.parseInt(sp.port));
		}


		sp.host = ipaddr;
		sp.community = comm;
		sp.port = port;

		if(sp.getIsIPV6MIBSupported())
	{
	    Hashtable htif = sp.getIPV6Interfaces();
	    
	    isRouter = sp.getIsIPV6Router();
	    // Fewer than two IPv6 interfaces means neither router nor multi-interface, whatever
	    // getIsIPV6Router reported.
	    if((htif!=null && htif.size()<2)||(htif==null))
	    {
			isRouter=false;
			isMultipleInterface=false;
	    }
	    else
	    {
	
				isMultipleInterface=true;	
	    }
	    discObj.isRouter = isRouter;
	    discObj.isMultipleInterface = isMultipleInterface;

		      
	    try
	    {
			if(htif!=null)
			{       
	    			Vector intfs=new Vector();
	    			SnmpNode node=null;
		    	
				    	Hashtable ipObjHash = new Hashtable();
				    	// Parent-node reuse follows addSNMPInterface: the first stored interface
				    	// whose node holds every address of this table supplies the node.
				    	if(isRouter || htif.size()>=2)
				    	{
	    					IpAddress ipobj = (IpAddress)((TopoAPI) NmsUtil.getAPI("TopoAPI")).getInterface(ipaddr);
						if(ipobj !=null)
						{
		    					ipObjHash.put(ipaddr,ipobj);
			    				intf.setName(ipobj.getName());
						}

		    			Enumeration e=htif.keys();
						while(e.hasMoreElements())
						{
		    					String key=(String)e.nextElement();
							    Hashtable intHt=(Hashtable)htif.get(key);
	    						String iaddr=(String)intHt.get("IPAddr");
			    				ipobj = (IpAddress)((TopoAPI) NmsUtil.getAPI("TopoAPI")).getInterface(iaddr);
							if(ipobj !=null)
							{
				    				ipObjHash.put(iaddr,ipobj);
					    			DiscoveryAPI.println(NmsUtil.GetString("For Interface : (")+intf.getName()+NmsUtil.GetString(" - ")+ipaddr+
							    	NmsUtil.GetString("), Ifc Already Present : (")+ipobj.getName()+NmsUtil.GetString(" - ")+ipobj.getIpAddress()+NmsUtil.GetString(") for Node : ")+ipobj.getParentNode());
	
		    					String parentNode = ipobj.getParentNode();
			    				SnmpNode tmpNode = null;
			    				try
							{
			    					tmpNode = (SnmpNode)((TopoAPI) NmsUtil.getAPI("TopoAPI")).getNode(parentNode);
							}
				    			catch(Exception exc)
				    			{DiscoveryAPI.println(NmsUtil.GetString("Exception in addV6SNMPInterface ")+exc);}
	 				if(isParentNodeSame(tmpNode,htif)) {	node=tmpNode;DiscoveryAPI.println(NmsUtil.GetString("For Ifc : ")+intf.getName()+NmsUtil.GetString(", parent node already present : ")+node.getName());}
							}
							if(node!=null)
							{
								break;
							}
		    				}
				    	if(node!=null)
				    	{
							    	intf.setParentNode(node.getName());
		    				discObj.nodeObj=node;
		    		}else DiscoveryAPI.println(NmsUtil.GetString("No parent node present for Ifc : ")+intf.getName());
					    	}

						    Enumeration e=htif.keys();
						    while(e.hasMoreElements())
						    {
					    		String key=(String)e.nextElement();
			    				Hashtable intHt=(Hashtable)htif.get(key);
							String iaddr=(String)intHt.get("IPAddr");
							if(!ipaddr.equals(iaddr)){
								// A row whose address compareIPV6Addrs pairs with the probed one
								// becomes the primary instead. The interface takes that address
								// and an IF- name, and ipaddr is switched so the prefix lookup
								// below reads that row.
								if(WatchUtil.compareIPV6Addrs(ipaddr,iaddr))
								{
									intf.setAddress(iaddr);
									intf.setName("IF-"+WatchUtil.getDNSName(iaddr));
									ipaddr = iaddr;
							    	}else{	
	
							    	SnmpInterface temp=addOtherIPV6SNMPInterface(iaddr,intHt,comm,key,intf,ht,discObj);
							    	if(temp != null)
							    	{
				        			    	if(intf.getName().equals(temp.getName()))
				       			    		{
										IpAddress tempIpObj = (IpAddress)ipObjHash.get(iaddr);
										if(tempIpObj == null)
										{
							 			temp.setName("IF-"+temp.getIpAddress());
									}
									else
									{
							 		       temp.setName(tempIpObj.getName());
					       				}   	
				       			    	}	
							   		intfs.addElement(temp);
							 	   }
							}
					}
				}

	    			Enumeration ifKeys=htif.keys();
			    	while(ifKeys.hasMoreElements())
		    		{
					String key=(String)ifKeys.nextElement();
					Hashtable intHt=(Hashtable)htif.get(key);
	    				String iaddr=(String)intHt.get("IPAddr");
					if(!ipaddr.equals(iaddr))
					{
				    		continue;
					}
					// The row's Prefix_Length gives the network and mask, and the row key is used
					// as the interface index.
					int length = Integer.parseInt((String)intHt.get("Prefix_Length"));
		    			String[] data = WatchUtil.getNetAndMaskFromIPV6Addr(ipaddr,length);
		    			network = data[0];
		   			netmask = data[1];
		    			intf.setParentNet(network);
					intf.setNetmask(netmask);
					intf.setHostNetmask(netmask);
					intf.setPhysAddr((String)intHt.get("PhysAddr"));
					intf.setIfDescr((String)intHt.get("Descr"));
					String adminStatus=(String)intHt.get("AdminStatus");
					if(adminStatus!=null && adminStatus.equals("2"))
					{
			    			intf.setManaged(false);
					}
			  		try{
						intf.setIfIndex(Integer.parseInt(key));
					}catch(NumberFormatException nfe){}
			 		}
					intf.setTester("snmpping");
					if(node!=null)
		    			{
						intf.setParentNode(node.getName());
					}
					else
					{
			    			node=addIPV6SNMPNode(ipaddr,intf,intfs,comm,(String)ht.get("sysName"),(String)ht.get("sysDescr"),discObj);
		   				if(node!=null)
			    			{
							intf.setParentNode(node.getName());
			    			}
					}

					    
					
					if(checkObject(intf,discObj)==SUCCESS)
					{
			  			discObj.interfaceObj=intf;
					}
					else
					{
					  	discObj.interfaceObj=null;
					    	DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ipaddr);
					    	returnValue=SEED_FILE_REJECTED;
					}

					// ARP and routing-table addresses learned from the device are added to the
					// IPv6 engine's address list.
					Hashtable htArp=sp.getIPV6ARPAddrs();
					Vector arpAddresses = new Vector();	
					if(htArp !=null)
					{
						Enumeration arpKeys=htArp.keys();
					    	while(arpKeys.hasMoreElements())
					    	{
							String key=(String)arpKeys.nextElement();
						 	if(key!=null){ arpAddresses.addElement(key); } 
					    	}
					} 
			    		Vector v=sp.getIPV6RTAddrs();
					if(v!=null){arpAddresses.addAll(v);}

					(IPV6DiscoveryEngine.getInstance()).addToIPsList(arpAddresses);
				

	}
	else
	{
		
		// When the IPv6 MIB gives no interface table, the network comes from a /64 prefix and a
		// node is built from the primary interface alone.
		String[] data = WatchUtil.getNetAndMaskFromIPV6Addr(ipaddr,64);
	    	network = data[0];
	    	netmask = data[1];
	    	intf.setParentNet(network);
	    	intf.setNetmask(netmask);
	    	intf.setHostNetmask(netmask);
	    	SnmpNode node=addIPV6SNMPNode(ipaddr,intf,new Vector(),comm,(String)ht.get("sysName"),(String)ht.get("sysDescr"),discObj);
		if(node!=null)
		{
                            intf.setParentNode(node.getName());
                            intf.setTester("snmpping");
                }
		if(checkObject(intf,discObj)==SUCCESS)
		{
			discObj.interfaceObj=intf;
		}
		else
		{
			discObj.interfaceObj=null;
	        	DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ipaddr);
            	    	returnValue=SEED_FILE_REJECTED;
		}
	    }
	}catch(Exception ex)
	{
	    	DiscoveryAPI.println(NmsUtil.GetString("Exception in addIPV6SNMPInterface ")+ex);ex.printStackTrace();
	    
	}
	}
    	else
	{
		// Without IPv6 MIB support, the standard interface table is used; having no table ends
		// with PING_FAILED.
		Hashtable htif = sp.getInterfaces();
		if(htif == null){return PING_FAILED;}
		// The first row whose MAC matches wins and ends the search. With no match, intHt stays
		// null and PING_FAILED is returned.
		String macAddress = WatchUtil.getMACAddrFromIPV6Addr(ipaddr);
		Hashtable intHt =null;
		String index = null;
	    	if(macAddress!=null)
				{
		   	Enumeration e=htif.keys();
			    	while(e.hasMoreElements())
		    		{
					String element=(String)e.nextElement();
					Hashtable temp = (Hashtable)htif.get(element);
		    			if(WatchUtil.compareMACAddrs(macAddress,(String)temp.get("PhysAddr")))
					{
						intHt=temp;
						index = element;
						break;
					}
				}
		 		
			}
			else // If the mac address cannot be deduced from the IPv6 address, take the first interface as the snmpinterface
			{		
			     	
			     	Enumeration e=htif.keys();
			    	if(e.hasMoreElements())
	      			{
		       	     	DiscoveryAPI.println(NmsUtil.GetString("Cannot Deduce mac address from IPV6 Address"+ipaddr+", hence ever first interface is considered as its SnmpInterface. Inteerface Details:: "+intHt));
				index = (String)e.nextElement();
					intHt=(Hashtable)htif.get(index);
			
		    		} 
		    
			}
		if(intHt == null){return PING_FAILED;}
		
		String[] data = WatchUtil.getNetAndMaskFromIPV6Addr(ipaddr,64);
	    	network = data[0];
	    	netmask = data[1];
	    	intf.setParentNet(network);
	    	intf.setNetmask(netmask);
	    	intf.setHostNetmask(netmask);
	    	intf.setPhysAddr((String)intHt.get("PhysAddr"));
	    	intf.setIfDescr((String)intHt.get("Descr"));
	    	intf.setPhysMedia((String)intHt.get("Type"));
	    	String adminStatus=(String)intHt.get("AdminStatus");
	    	if(adminStatus!=null && adminStatus.equals("2"))
	    	{
			intf.setManaged(false);
	    	}
	    	try{
			intf.setIfIndex(Integer.parseInt(index));
	    	}catch(NumberFormatException nfe){}
	    	try{
			intf.setIfSpeed(Integer.parseInt((String)intHt.get("Speed")));
	    	}catch(NumberFormatException nfe){}
	    	intf.setTester("snmpping");
	    	SnmpNode node=addIPV6SNMPNode(ipaddr,intf,new Vector(),comm,(String)ht.get("sysName"),(String)ht.get("sysDescr"),discObj);
	    	if(node!=null)
	    	{
			intf.setParentNode(node.getName());
	    	}
	    	if(checkObject(intf,discObj)==SUCCESS)
	    	{
			discObj.interfaceObj=intf;
	    	}
	    	else
	    	{
	        	discObj.interfaceObj=null;
	        	DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ipaddr);
		    	returnValue=SEED_FILE_REJECTED;
	    	}
	
	}
	
	// The network is added last, using the network and mask worked out above.
	addIPV6Network(network,netmask,discObj);	
	return returnValue;
	

	
}

/**
 * IPv6 form of addSNMPNode with the same construction and resolveNodes handling. The write
 * community is copied from the interface, and no routerIps entry is released on rejection.
 */
private SnmpNode addIPV6SNMPNode(String ipaddr, SnmpInterface intf,Vector intfs,String comm,String sysName,String sysDescr,DiscoveredObject discObj) throws RemoteException
    {
	    	SnmpNode node=new SnmpNode(ipaddr,intf.getNetmask(),intf.getDomainName());
		
	    	if(sysDescr !=null)
	    	{
			node.setSysDescr(sysDescr);
	   	}
	    	if(sysName !=null)
	    	{
			node.setSysName(sysName);
	    	}

	    	node.setSysOID(intf.getSysOID());
	    	node.setIsSNMP(true);
	    	node.setCommunity(comm);
		node.setWriteCommunity(intf.getWriteCommunity());
	    	node.setHostNetmask(intf.getHostNetmask());
	    	node.setIsRouter(discObj.isRouter);
	    	node.setSnmpport(intf.getSnmpport());
		ManagedObject mgObj = DBServer.filterList.getMOProperties(node);
		if(mgObj != null) 
		{
			node = (SnmpNode)mgObj;
		}
		
		for(int i=0;i<intfs.size();i++)
		{
			SnmpInterface itf=(SnmpInterface)intfs.elementAt(i);
			if(itf.getParentNode()!=null)
			{
				node=(SnmpNode)resolveNodes(itf,node);
			}
			else
			{
				itf.setParentNode(node.getName());
			}
		}
		
		if(checkObject(node,discObj)==SUCCESS)
		{
			discObj.nodeObj=node;
				return node;

		}
		else
		{
			discObj.nodeObj=null;
			return null;

		}
    	}

/**
 * IPv6 form of addOtherSNMPInterface. Network and mask come from the row's Prefix_Length, the port
 * and write community from the primary, and ping retries from PING_RETRIES. For a router or
 * multi-interface device, a missing network is created managed, not discovered, with status 4.
 * Null is returned only when the filter list refuses that network.
 */
private SnmpInterface addOtherIPV6SNMPInterface(String ipaddr, Hashtable intHt, String comm, String key, SnmpInterface primaryIntfi,Hashtable sys,DiscoveredObject discObj) throws RemoteException
	{
		int length = Integer.parseInt((String)intHt.get("Prefix_Length"));
		String[] data = WatchUtil.getNetAndMaskFromIPV6Addr(ipaddr,length); 
		String network = data[0];
		String netmask = data[1];
		SnmpInterface intf=new SnmpInterface(ipaddr,netmask,null);
		intf.setSnmpport(primaryIntfi.getSnmpport());	
		int retry = 0;
		if (NmsUtil.nativePing) {retry = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES"));} else{retry = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES"));}		
		if(!Ping.ping (ipaddr, retry)) 
		{
	    		intf.setManaged(false);
	    		intf.setStatus(SeverityInfo.getInstance().getUnknown());
		}
		intf.setSysOID((String)sys.get("sysObjectID"));
		intf.setHostNetmask(netmask);
		intf.setPhysAddr((String)intHt.get("PhysAddr"));
		intf.setIfDescr((String)intHt.get("Descr"));
		String adminStatus=(String)intHt.get("AdminStatus");
		if(adminStatus!=null && adminStatus.equals("2"))
		{
			intf.setManaged(false);
		}
		intf.setCommunity(comm);
		intf.setWriteCommunity(primaryIntfi.getWriteCommunity());
		intf.setIsSNMP(true);
		intf.setParentNode(primaryIntfi.getParentNode());
		try{
	    		intf.setIfIndex(Integer.parseInt(key));
		}catch(NumberFormatException nfe){}
		ManagedObject mgObj = DBServer.filterList.getMOProperties(intf);
		if(mgObj != null) intf = (SnmpInterface)mgObj;
		intf.setParentNet(network);
		Network netw = null;
		try{
	    		netw = (Network)((TopoAPI) NmsUtil.getAPI("TopoAPI")).getNet(network);
		}catch(Exception ee)
		{
			DiscoveryAPI.println(NmsUtil.GetString("Exception during getNet in addOtherV6SNMPInterface : ")+ee);
		}

		if (discObj.isRouter || discObj.isMultipleInterface)
		{
	  		if(netw == null)
	    		{
				netw=new Network(network,netmask,null);
				netw.setManaged(true);
				netw.setDiscover(false);
				netw.setDiscoveryStatus(4);
				TopoObject obj=null;
				if(!DBServer.enableParentSP){netw.setStatusPollEnabled(false);}
				if(checkObject(netw,discObj)==SUCCESS)
				{
					try{
 					   	obj = (TopoObject)DBServer.filterList.applyFilters(netw ,(TopoAPI)NmsUtil.getAPI("TopoAPI")) ;
					}catch(Exception ex){NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception from applyFilters in addOtherIPV6SNMPInterface : ")+ex ,ex);}				
				}
				if(obj==null) return null;
				if(checkObject(obj,discObj)==SUCCESS)
				{
					try{
			   			((TopoAPI) NmsUtil.getAPI("TopoAPI")).addObject(obj);
					}catch(Exception ex){NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in addOtherIPV6SNMPInterface during addObject of ")+obj,ex);}
				}
	   		}
	    		else
	    		{
				intf.setParentNet(network);
	    		}
		}

		intf.setTester("snmpping");


		if(checkObject(intf,discObj)==SUCCESS)
		{
			discObj.otherInterfaces.addElement(intf);
		}
		else
		{
	    		DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+intf);
		}
		return intf;
	}

/**
 * ICMP-only IPv6 add: the /64 network is added first, then the interface and a node from
 * addIPV6Node. Results are as in addInterface.
 */
private int addIPV6Interface(String ipaddr, DiscoveredObject discObj) throws RemoteException
	{
			DiscoveryAPI.println(NmsUtil.GetString("Adding Node (ICMP) : ")+ipaddr);
			String[] data = WatchUtil.getNetAndMaskFromIPV6Addr(ipaddr,64);
	        	String network = data[0];
	        	String netmask = data[1];
			addIPV6Network(network,netmask,discObj);
			IpAddress intf=new IpAddress(ipaddr,netmask,null);
			intf.setParentNet(network);
	        	intf.setParentNode(WatchUtil.getDNSName(ipaddr));
			ManagedObject mgObj = DBServer.filterList.getMOProperties(intf);
			if(mgObj != null) intf = (IpAddress)mgObj;
			Node nod=addIPV6Node(ipaddr,intf,discObj);
			if(nod!=null)
			{
				intf.setParentNode(nod.getName());
				if(checkObject(intf,discObj)==SUCCESS)
				{
		    			discObj.interfaceObj=intf;
		    	       		return SUCCESS;
		    		}
		    		else
		    		{
					discObj.interfaceObj=null;
					DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ipaddr);
					return SEED_FILE_REJECTED;
		    		}
			}
			else
			{
				DiscoveryAPI.println(NmsUtil.GetString("Node rejected by seed file filters: ")+ipaddr);
				return SEED_FILE_REJECTED;
			}

	}
/**
 * Builds a plain Node for the address with the interface's mask and no domain. It is recorded in
 * discObj only when checkObject accepts it.
 */
private Node addIPV6Node(String ipaddr, IpAddress intf,DiscoveredObject discObj) throws RemoteException
	{
			Node node=new Node(ipaddr,intf.getNetmask(),null);
			ManagedObject mgObj = DBServer.filterList.getMOProperties(node);
			if(mgObj != null) node = (Node)mgObj;       	
				if(checkObject(node,discObj)==SUCCESS)
			{
		    		discObj.nodeObj=node;
		    		return node;
			}
			else
		    	{
		        	discObj.nodeObj=null;
		        	return null;
			}

	}

/**
 * Result filled by the last v3 reply handled in performIPV6V3Discovery.
 */
private DiscoveredObject ipv6V3DiscObj = null;

/**
 * Tries SNMPv3 only when v3 is enabled and the address's parameters explicitly give version v3.
 * The port is the configured one, else the global node port list, else 161. Users are the
 * configured one or the global list, and the context is the configured one or SNMPV3_CONTEXTNAME.
 * The first user that answers gets a new DiscoveredObject, filled by addIPV6SNMPInterface and
 * marked with v3, that user and the context. The reply table is returned, or null.
 */
private Hashtable performIPV6V3Discovery(String ipaddr, boolean snmpv3Enabled,Hashtable params) throws java.rmi.RemoteException
{

	SnmpPing sp = (IPV6DiscoveryEngine.getInstance()).getSnmpPing();	
	Properties discProp=discAPI.getDiscoveryParameters();
	Hashtable ht = null;
	String userName = null;
	String contextName = null;
	String version = null;
	String port = null;
	Vector portVector = new Vector();
	Vector userNameVector = new Vector();
	if(params != null)
	{
		userName = (String)params.get("userName");
		contextName = (String)params.get("contextName");
		version = (String)params.get("version");
		port = (String)params.get("port");
	}
	if(!snmpv3Enabled){ return ht;}
	if(version == null || version.trim().length() == 0 || !version.equalsIgnoreCase("v3")){ return ht;}
	
	if(port == null || port.equals("") )
	{
		portVector = discAPI.snmpPortsOnNodes;
		if(portVector == null || portVector.size() == 0 )
	   	{
			port="161";
		}
	}
	if(portVector == null || portVector.size() == 0)
	{
	    	portVector = new Vector();
		portVector.addElement(port);
	}
	if(userName != null && !userName.equals("") )
	{
			userNameVector.addElement(userName);
	}
	else		
	{
			userNameVector = discAPI.snmpUserNamesVector;
	}
	if(contextName == null)
	{
	    	contextName = discAPI.getDiscoveryParameters().getProperty("SNMPV3_CONTEXTNAME");
	}	
	sp.port = port; 
	Enumeration e = userNameVector.elements();	
	while(e.hasMoreElements())
	{
       	String tempUserName = (String)e.nextElement();
		sp.setUserName(tempUserName,contextName);
		String netAddress =NetWatchUtil.truncateDomainName( watch.getNet(),watch.getDomainName());
		sp.setNetWork(netAddress);	
		ht=sp.nodeping(ipaddr,null,Integer.parseInt(discProp.getProperty("SNMP_RETRIES")),portVector,Integer.parseInt(discProp.getProperty("SNMP_TIMEOUT")) );
		if(ht == null){ continue;}
		DiscoveredObject discObj = new DiscoveredObject();
		ipv6V3DiscObj = discObj;
		// The community argument here is the literal public, and the result code is dropped;
		// ping6Address counts any reply as SUCCESS.
		addIPV6SNMPInterface(ipaddr,ht,"public",discObj);
		if(discObj.nodeObj !=null)
		{
	   		discObj.nodeObj.setVersion("v3");
	    		discObj.nodeObj.setUserName(tempUserName);
	    		discObj.nodeObj.setContextName(contextName);
		}
		if(discObj.interfaceObj !=null)
		{
	    		discObj.interfaceObj.setVersion("v3");
	   		discObj.interfaceObj.setUserName(tempUserName);
	    		discObj.interfaceObj.setContextName(contextName);				
		}		
		break;
    	}
	return ht;
}
	
/**
 * Adds a network that is not yet in the topology as managed, not discovered, with status 4. It
 * must first pass checkObject, the filter list and checkObject again. An existing network is left
 * alone, and a lookup error ends the call.
 */
private void addIPV6Network(String network, String netmask,DiscoveredObject discObj) throws RemoteException
	{
		Network netw = null;
		try{
	    		netw = (Network)((TopoAPI) NmsUtil.getAPI("TopoAPI")).getNet(network);
		}catch(Exception ee)
		{
			DiscoveryAPI.println(NmsUtil.GetString("Exception during getNet in addIPV6NetWork : ")+ee);return;
		}
		if(netw == null)
	   	{
			netw = new Network(network , netmask,null);
		    	netw.setManaged(true);
		    	netw.setDiscover(false);
		    	netw.setDiscoveryStatus(4);
		    	TopoObject obj=null;
				if(!DBServer.enableParentSP){netw.setStatusPollEnabled(false);}
		    	if(checkObject(netw,discObj)==SUCCESS) 
				{
					try{
	    			obj = (TopoObject)DBServer.filterList.applyFilters(netw ,(TopoAPI)NmsUtil.getAPI("TopoAPI")) ;
				}catch(Exception ex){NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception from applyFilters in addIPV6Network : ")+ex ,ex);}		
			}
				if(obj==null) return;
		    	if(checkObject(obj,discObj)==SUCCESS)
			{
			try{	
	    			((TopoAPI) NmsUtil.getAPI("TopoAPI")).addObject(obj);
			   }catch(Exception ex){NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in addOtherIPV6SNMPInterface during addObject of ")+obj,ex);}
	  	    }
		}
	}
	
	/**
	 * Read communities for an address: the non-blank per-address one, else the network's list,
	 * else the watcher's global list, which may be empty. Later repeats of an earlier entry are
	 * recorded by index and then removed, so [public, private, public] gives [public, private].
	 */
	public Vector getCommunityList(String ipaddr )
	{
		String c = (String) watch.seed_communs.get(ipaddr);
		Vector communities = new Vector();
		if (c != null && c != "" && !c.trim().equalsIgnoreCase(""))	{communities.addElement  (c);}
		else if (watch.getNetSnmpCommunity (ipaddr) != null  && watch.getNetSnmpCommunity (ipaddr).size() > 0   ){ communities.addAll(  watch.getNetSnmpCommunity (ipaddr)   );}
        	else if( watch.readComm.size() != 0   ){communities.addAll( watch.readComm);}
		Hashtable indexToBeRemoved = new Hashtable();
		for(int i = 0; i < communities.size();i++)
		{
			String check = (String)communities.elementAt(i);
			for(int j = i+1; j < communities.size();j++)
			{
				String item = (String)communities.elementAt(j);
				if(check.equals(item))
				{
					indexToBeRemoved.put( new Integer(j),new Integer(j) ) ;
				}
			}
		}
		Enumeration en = indexToBeRemoved.elements();
		while(en.hasMoreElements())
		{
			communities.removeElementAt( ((Integer)en.nextElement()).intValue() );
		}
		return communities;
	}

	/**
	 * Candidate SNMP ports as Integers: the per-address port, else the network's ports, else the
	 * global node port list, else 161. The per-address lookup also sets the instance field port.
	 * Repeats are removed as in getCommunityList, so [161, 8001, 161] gives [161, 8001].
	 */
	public Vector getSnmpPortList (String ipaddr)
	{
		port = (String)watch.snmp_port.get(ipaddr);
		Vector ports = new Vector();
		if(port != null && port != ""){ ports.addElement(new Integer (port));}
		else if(watch.getNetSnmpPort(ipaddr) != null && watch.getNetSnmpPort(ipaddr).size() > 0  ){ports.addAll(watch.getNetSnmpPort(ipaddr));}
	        else if(	    watch.getDiscoveryAPI().snmpPortsOnNodes != null && watch.getDiscoveryAPI().snmpPortsOnNodes.size() > 0 ){ports.addAll(watch.getDiscoveryAPI().snmpPortsOnNodes);}
		else {ports.addElement(new Integer ("161"));	}
		Hashtable indexToBeRemoved = new Hashtable();
		for(int i = 0; i < ports.size();i++)
		{
			Integer check = (Integer)ports.elementAt(i);
			for(int j = i+1; j < ports.size();j++)
			{
				Integer item = (Integer)ports.elementAt(j);
				if(check.compareTo( item ) == 0  )
				{
					indexToBeRemoved.put( new Integer(j),new Integer(j)  );
				}
			}
		}
		Enumeration en = indexToBeRemoved.elements();
		while(en.hasMoreElements())
		{
			ports.removeElementAt(   ((Integer)en.nextElement()).intValue() );
		}
		return ports;
	}

	/**
	 * Saves the answering port into the watcher's per-address table. That is the only candidate
	 * when there was one, else the SNMP_PORT the multi-port probe put in the reply; a missing
	 * value is logged.
	 */
	public void portEntryInWatcher (String ipaddr , Vector portList, Hashtable h )
	{
		String port = null;
		if(portList.size() == 1)
		{
			watch.snmp_port.put(ipaddr,((Integer)portList.elementAt(0)).toString() );
		}
		else	
		{
			if((port = (String)h.get("SNMP_PORT"))!=null)
			{
		    		watch.snmp_port.put(ipaddr,port);
			}
			else 
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No Port Value Obtained To Provide Entry In Watcher "+ipaddr),null);
			}
		}
	}


	private static String basemibfile = PureUtils.rootDir+"/conf/BaseMibDef.conf";
	/**
	 * mibhash and mibhash_indhash are parallel: entry i of the first is a sysOID pattern, and
	 * entry i of the second maps that pattern's test OIDs to MIB names.
	 */
	private static Vector mibhash;
	private static Vector mibhash_indhash;
	/**
	 * Static scratch table: the loader builds each group in it, and addObject reuses it to hold
	 * the chosen group.
	 */
	private static Hashtable indhash;
	/**
	 * Loads the sysOID-to-MIB tables from BaseMibDef.conf. An XML file, whose first non-blank line
	 * starts with <?, is read as elements with a SYSOID attribute and children carrying OID and
	 * MIB-NAME. Otherwise the plain format is parsed, and the file is rewritten as XML after a
	 * backup, keeping the plain file's # lines as a comment block. Read errors are logged and
	 * leave whatever was loaded.
	 */
	static synchronized void readTheBaseMibFile()
	{
		BufferedReader is = null;
		String line = null;
	
		try
		{
	    	    is = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File( basemibfile) )) );
	    	    // mark/reset lets the plain parser re-read from the start after the peek. The
	    	    // reset may fail if the peek read more than 100 characters.
	    	    is.mark(100);
	    	    String s;
	    	    String oider = "";
	    	    indhash = new Hashtable ();
	    	    mibhash = new Vector();
	    	    mibhash_indhash = new Vector();
	    	    while((line=is.readLine())!=null)
	    	    {
		    		line = line.trim();
				if(!line.equals("")) break;
	    	    }

	    	    if(line != null && line.startsWith("<?"))
	    	    {

				is.close(); is=null;
				Vector children=null;
				try{
		    			XMLDataReader xmlReader = new XMLDataReader(basemibfile,false,true);
		    			children = xmlReader.getRootChildNodes();
				}catch(Exception parseEx)
				{
		    			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" ")+parseEx.getMessage()+NmsUtil.GetString(" Please make the necessary corrections and re-start the NMS-server "),null);
		    			return;
				}
		  
				Enumeration en=children.elements();
				while(en.hasMoreElements())
				{
		    			XMLNode node=(XMLNode)en.nextElement();
		    		    	if(node.getNodeType()==1)
		    		    	{
					    	Hashtable attrs=node.getAttributeList();		    
					    	if(attrs!=null && !attrs.isEmpty())
					    	{
							// Each element adds one sysOID and its OID table, in file order, which
							// is the order addObject scans.
							String sysoid=(String)attrs.remove("SYSOID");
			    				mibhash.addElement(sysoid);
							Vector childVec = node.getChildNodes();
				    			Enumeration enChild = childVec.elements();
				    			while(enChild.hasMoreElements())
				    			{
								XMLNode childNode = (XMLNode)enChild.nextElement();
								Hashtable hashData = childNode.getAttributeList();
								if(hashData != null && !hashData.isEmpty())
								{
					   				String oidtotest = (String)hashData.get("OID");
									String nameofmib = (String)hashData.get("MIB-NAME");
				    					indhash.put(oidtotest,nameofmib);
								}
					
				    			}
							mibhash_indhash.addElement(indhash);
			    				indhash = new Hashtable ();
	
		    	    		}
				}
			}
			return;
		}
		is.reset();
		StringBuffer buff = new StringBuffer("\n");
		while( ( line=is.readLine() ) != null)
		{
		    	if(line.trim().equals(""))
		    	{
				buff.append("\n") ;
	
				continue;
		    	}
		    
		    	// Plain format: a # line is kept, without the #, for the comment block. A line
		    	// starting with sysoid closes the current group and opens one for the next token.
		    	// Any other line is an OID and MIB name pair. Example: sysoid S, O1 M1, O2 M2
		    	// gives group S with O1 mapped to M1 and O2 to M2. A group is kept only if it has
		    	// a sysOID and at least one pair.
		    	if(line.startsWith("#"))
		    	{
				line = line.substring(1);
				buff.append(line);
				buff.append("\n");
				continue;
		    	}
			if(line.trim().startsWith("sysoid"))
		    	{
			    	if(!oider.equals("") && indhash.size() != 0)
			    	{
					mibhash.addElement(oider);
					mibhash_indhash.addElement(indhash);
					indhash = new Hashtable ();
		    		}
			    	s = line.trim();
		  	    	StringTokenizer tok = new StringTokenizer(s);
				
				if(tok.nextToken().equalsIgnoreCase("sysoid"))
				{
		    			oider = tok.nextToken();	
				}
		    	}
			else
		    	{
				
				s = line.trim();
			    	StringTokenizer tok = new StringTokenizer(s);
			        String oid = tok.nextToken();
			    	String basem = tok.nextToken();
			    	indhash.put(oid,basem);
		    	}
		}
		
		if(!oider.equals("") && indhash.size() != 0)
		{
	    		mibhash.addElement(oider);
	    		mibhash_indhash.addElement(indhash);
		}
		is.close(); is=null;
		XMLNode root = new XMLNode();
		root.setNodeName("BASE_MIB_DEF");
		root.setNodeType(1);
		XMLNode commNode = new XMLNode();
		buff.append("\n");
		buff.append("\nExample Syntax:\n");
		String commStr = "\n"+
	    		    	 "  <DATA\n"+
	    	         "     SYSOID=\".1.3.6.1.50.2.5\">\n"+
	    	         "    <TEST\n"+
		     	     "       OID=\".1.3.6.1.50.2.5.6.7.1\"\n"+
	    	         "       MIB-NAME=\"TEST-MIB1\" />\n"+
	    	         "    <TEST\n"+
	    	         "       OID=\".1.3.6.1.2.1.56.1.1.1\"\n"+
	    	         "       MIB-NAME=\"TEST-MIB2\" />\n"+
	    	         "  </DATA>\n"+
	    	         "\n\n";

		buff.append(commStr);
		commNode.setNodeValue(buff.toString());
		commNode.setNodeType(4);
		root.addChildNode(commNode);
		for(int i=0;i< mibhash.size();i++)
		{
			XMLNode node = new XMLNode();
	    		node.setNodeName("DATA");
	    		node.setNodeType(1);
	    		root.addChildNode(node);
	    		String sysoid = (String)mibhash.elementAt(i);
		    	node.setAttribute("SYSOID",sysoid);
		    	Hashtable attrs = (Hashtable )mibhash_indhash.elementAt(i);
		    	if(attrs!= null && !attrs.isEmpty())
		    	{
				Enumeration en = attrs.keys();
				while(en.hasMoreElements())
				{
			    		XMLNode tmp = new XMLNode();
			    		tmp.setNodeName("TEST");
			    		tmp.setNodeType(1);
			    		node.addChildNode(tmp);
			    		String oidtotest = (String)en.nextElement();
					tmp.setAttribute("OID",oidtotest);
					String nameOfMib = (String)attrs.get(oidtotest);
			    		tmp.setAttribute("MIB-NAME",nameOfMib);
				}
		    	}
		}
										// The rewrite happens only when isEveryThingOk accepts the
										// file; otherwise a log line reports it.
										File f = new File(basemibfile);
		
				PureServerUtils.backupFile(f,new File(PureUtils.rootDir+"conf/backup"));

				if(PureServerUtils.isEveryThingOk(f))
				{
					 new XMLDataWriter(basemibfile,root);
				}else{

			        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error writing: ")+basemibfile+NmsUtil.GetString(" in XML format "),2);
				}
	
	    } 
	    catch(IOException e)
	    {
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error reading file: ")+basemibfile+NmsUtil.GetString(": ")+e,
			2);
			if(is != null){ try{ is.close(); }catch(IOException ce){} }
		}       
	}
	
	/**
	 * Finds which of the given OIDs the object's agent supports, using one SNMP GET-NEXT. Each OID
	 * loses a trailing .0, so X.0 is queried as X and any instance under X answers. An OID counts
	 * as supported when its returned binding is not NULL and lies in its subtree. Returns the
	 * supported OIDs in input order, or null when there are none, on an invalid OID, on no
	 * response or on any error.
	 */
	Vector getTheBaseMibVector(Vector oids,TopoObject topoObj)
	{

		if(oids == null || oids.size() == 0) return null;

		long rootoid[] = null;
		try{
		// One SnmpTarget per instance, created on first use with the global SNMP timeout, partial
		// answers allowed, and the watcher's retries (or SNMP_RETRIES without a watcher). Host,
		// community, port and version are reset on every call, with version v2 giving 1 and
		// anything else 0.
		if(target == null)
		{
			target = new SnmpTarget();
			target.setTimeout(NmsUtil.SNMP_TIMEOUT);
			target.setAttemptPartial(true);
			if(watch != null)
			{
		    		target.setRetries(watch.snmp_retries);
			}else
			{
				target.setRetries(Integer.parseInt(DiscoveryAPI.getInstance().getDiscoveryParameters().getProperty("SNMP_RETRIES")));
		
			}
		}
		target.setTargetHost(topoObj.getIpAddress());
		target.setCommunity(topoObj.getCommunity());
		String version = topoObj.getVersion();
		if (version.equals("v2"))
	  		  target.setSnmpVersion(1);
		else
		  	target.setSnmpVersion(0);
		target.setTargetPort(topoObj.getSnmpport());
		Vector allRoot = new Vector ();
		SnmpOID oidArray[] = new SnmpOID[oids.size()];
			
		int j=0;
		for(int i = 0;i<oids.size();i++)
		{
			String oidString = (String)oids.elementAt(i);
			if(oidString.endsWith(".0"))
			{
				oidString = oidString.substring(0,oidString.length()-2);
			}
			SnmpOID oid = new SnmpOID(oidString);
			
			if(oid.toValue() == null) 
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid OID argument in BaseMibDef.conf ")+oids.elementAt(i),null);
				return null;
		   	}	
			oidArray[j] = oid;
			j++;
			rootoid = (long[])oid.toLongArray();
			allRoot.addElement(rootoid);
                  	
		} 
			
		target.setSnmpOIDList(oidArray);
		SnmpVarBind[] varBinds = target.snmpGetNextVariableBindings();
		if(varBinds!=null)
		{
			Vector retVector= new Vector();
			for(int i=0;i<varBinds.length;i++)
			{

		   		if(varBinds[i]==null || varBinds[i].getVariable().toString().equals("NULL") || varBinds[i].getVariable().toString().equals("null")){continue;}

				if(SnmpTarget.isInSubTree(oidArray[i],varBinds[i].getObjectID()))
				{
		    			retVector.addElement(oids.elementAt(i));
				}
			}
			if(retVector.size()!=0)
			{	
		  		return retVector;
			}
			
			return null;
			    

		}
		else
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error getting response while getting basemibs of ")+topoObj.getName(),null);
			NmsLogMgr.TOPOERR.fail(target.getErrorString(),null);

			return null;
		}

		}catch(Exception e)
		{
	    		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error getting basemibs of ")+topoObj.getName()+NmsUtil.GetString(" ")+e,null);

	   		 return null;	
		}	
	}

	
	SnmpTarget target;

	/**
	 * uclses maps a base MIB string, as built by addObject, to a discovery module class name.
	 * userModules holds one instance per class name, shared by every entry that names it.
	 */
	private static Hashtable uclses = new Hashtable ();
		private static Hashtable userModules = new Hashtable ();
	/**
	 * Loads base-MIB-to-module bindings from the given file. An XML file supplies BASEMIBS and
	 * DISCOVERY_MODULE attributes per element. A plain file is parsed line by line, skipping blank
	 * and # lines, and is then rewritten as XML after a backup. Module classes are loaded as they
	 * are read, and errors are logged.
	 */
	void getModuleNames(String file) {
        	BufferedReader is = null;
        	String line = null;

        	try{
	    		is = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(file)) ));
           	 	is.mark(100);
            		while((line=is.readLine())!=null) {
                		line = line.trim();
                		if(!line.equals("")) break;
            		}

            		if(line != null && line.startsWith("<?")) {
		
				is.close(); is=null;
				Vector children=null;   
                try{
                    XMLDataReader xmlReader = new XMLDataReader(file,false,true);
                    children = xmlReader.getRootChildNodes();
                }catch(Exception parseEx) 
                { 
	         	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" ")+parseEx.getMessage()+NmsUtil.GetString(" Please make the necessary corrections and re-start the NMS-server "),null);
                    return;
                }

				Enumeration en=children.elements();
				while(en.hasMoreElements())
				{
                    	Hashtable hash;
		            	XMLNode node=(XMLNode)en.nextElement();                
		            	if(node.getNodeType()==1)
		            	{
			        	hash=node.getAttributeList();                     
                        		if(hash != null && !hash.isEmpty())
                        		{
                                		addModules(hash);
                        		}
                    		}
                    		
                    	}
                    	return;
            		}	
		
	    		is.reset();		
		 	while( ( line=is.readLine() ) != null) {		    		
				if(line.trim().equals("") || line.startsWith("#")) {
					continue;
		    		}
            			addModules(line);
			}
	    		is.close();

            		XMLNode root = new XMLNode();
	    		root.setNodeName("PROPERTY_GROUP");
            		root.setNodeType(1);
            		String commStr = "\n" + 
	        		"   Example Syntax:\n\n" + 
                		"   <DATA\n" + 
                		"      BASEMIBS=\"RFC1213-MIB\"\n" + 
                		"      DISCOVERY_MODULE=\"test.RouterModule\" />\n" + 
                		"   <DATA\n" + 
                		"      BASEMIBS=\"RMON-RFC1271\"\n" + 
            	    		"      DISCOVERY_MODULE=\"test.RmonModule\" />\n\n";      
	    		XMLNode commNode = new XMLNode();
   			commNode.setNodeType(4);
    			commNode.setNodeValue(commStr);
    			root.addChildNode(commNode);
            		Enumeration en = uclses.keys ();
            		while (en.hasMoreElements ()) {
                		XMLNode node = new XMLNode();
                		node.setNodeName("DATA");
                		node.setNodeType(1);
                		root.addChildNode(node);
                		String key = (String)en.nextElement ();
                		node.setAttribute("BASEMIBS", key);
                		node.setAttribute("DISCOVERY_MODULE", (String)uclses.get (key));
            		}
		
			File f = new File(file);
			PureServerUtils.backupFile(f,new File(PureUtils.rootDir+"conf/backup"));	
			if(PureServerUtils.isEveryThingOk(f))
			{
	            		new XMLDataWriter(file,root);
			}
			else 
			{
			    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error writing: ")+file+NmsUtil.GetString(" in XML format "),2);
			}
	   	} catch(IOException e) 
	   	{
            		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("OID to Type File Error: ")+file+NmsUtil.GetString(": ")+e,2);
        	}
	}
	
	/**
	 * XML form: a missing attribute gives null, and a null or blank module class is ignored.
	 */
	void addModules(Hashtable attrs){


			String oid = (String)attrs.get("BASEMIBS");
	    		String ucls = (String)attrs.get("DISCOVERY_MODULE");
			loadDiscoveryModules(oid,ucls);
	}

	/**
	 * Plain form: the first token is the base MIB string, and the next two tokens are searched for
	 * ModuleClass followed by the class name. Example: RFC1213-MIB ModuleClass test.RouterModule
	 * binds RFC1213-MIB to test.RouterModule. One extra token before ModuleClass is tolerated;
	 * with two, no class is bound.
	 */
	void addModules (String s){
		
		String[] sa = nextToken(s);
		if(sa == null) return;
		String oid = sa[0];
		String ucls = null;
		for(int i=0;i<2;i++)
		{
	    		if(sa[1]!=null)
	    		{
				sa = nextToken(sa[1]);
				if(sa!= null && sa[0].equals("ModuleClass") && sa[1]!=null)
				{
		    			sa = nextToken(sa[1]);
			    ucls = sa[0];
				}
	    		}
		}
		loadDiscoveryModules(oid,ucls);
	}

	/**
	 * Binds oid to ucls and creates the class's instance once; later lines naming the same class
	 * reuse it. A class that fails to load or instantiate is logged, but its binding stays in
	 * uclses while userModules gets no entry for it.
	 */
	private void loadDiscoveryModules(String oid , String ucls )
	{
	    	if (ucls != null && !ucls.trim().equals("")){
            		uclses.put (oid, ucls);
            		if (userModules.get (ucls) == null) {
                		try{
                    			Class cls =  Class.forName(ucls);
                   			 if(cls == null)
                    			{
						NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No Discovery Module found: ")+ucls,2);
                    			}
                    			else
                    			{
						SetupDiscovery uTest = (SetupDiscovery)cls.newInstance ();
		                        	userModules.put (ucls, uTest);
                    			}
                		} catch(Exception e)
                		{
				NmsLogMgr.TOPOERR.fail("Exception while loading User Discovery Module "+ucls,e);
                		}
            		}
        	}
	}


	/**
	 * Splits off the first token of s and returns it with the rest, or null for null, blank or an
	 * unclosed quote. A token in single or double quotes is taken without its quotes, so 'My MIB'
	 * x gives [My MIB, " x"]. An unquoted token ends at the first space, or at the first tab when
	 * there is no space. The rest keeps its leading separator and is null when nothing follows.
	 */
	String[] nextToken(String s) {
		if(s != null)
			s = s.trim();
		else
			return null;

		if(s.equals(""))
		{
			return null;
		}
	
		String sa[] = new String[2];
				int i = -1;
		if(s.startsWith("\'"))
		{
			i = 1 + s.substring(1).indexOf("'");
			if(i == 0)
			{
                return null;
			}
			sa[0] = s.substring(1, i);
			if (i == s.length() - 1)
			{
				sa[1] = null;
			}
			else
			{
				sa[1] = s.substring(i + 1);
			}
		} 
		else
		if(s.startsWith("\""))
		{
		    	i = 1 + s.substring(1).indexOf("\"");
		    	if(i == 0)
	            	{
				return null;
	           	 	}
		    	sa[0] = s.substring(1, i);
			if(i == s.length() - 1)
			{
		    		sa[1] = null;
			}
			else
			{
        		    	sa[1] = s.substring(i + 1);
			}
		}
		else
		{
			if((i = s.indexOf(" ")) != -1)
			{
                sa[1] = s.substring(i);
			} 
	        else 
			{
		   		if((i = s.indexOf("\t")) != -1)
				{
		    			sa[1] = s.substring(i);
				}
				else
				{
					sa[1] = null;
					sa[0] = s;
					return sa;
		    		}
			}
					sa[0] = s.substring(0, i);
	
		}
		return sa;
	}


}
