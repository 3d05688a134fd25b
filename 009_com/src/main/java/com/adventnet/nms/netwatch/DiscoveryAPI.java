/*
 * Holds the network-discovery configuration read from the seed file, creates one NetWatcher and
 * NetSearcher per network to be discovered, and applies runtime parameter changes back to the seed
 * file. The constructor reads the seed through SeedReader and reads the user discovery table.
 * initFromSeedFile then points this object's fields at the seed's own collections, so either side
 * sees the other's edits, and handleNodeDiscovery adds single-node ranges. init() starts watchers
 * for local interfaces and seed nodes, then walks the seed networks one per scheduled run.
 * setDiscoveryParameters edits the seed, re-inits live watchers, reloads the fields with
 * initFromSeedFile and persists them with dumpAllSeedInfo, in that order. The getNet* lookups
 * choose per-address SNMP settings by matching the address to one of its network's ranges.
 */
package com.adventnet.nms.netwatch;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SnmpUserTableUtility;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.util.NativePing;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.Vector;

/**
 * Every construction registers itself as the shared instance, so getInstance returns whichever
 * object was built last, or null before any was built.
 */
public class DiscoveryAPI
{
  /**
   * Set at the start of the constructor and read only by getInstance.
   */
  private static DiscoveryAPI discAPI = null;
  /**
   * Stays null unless initIPV6Discovery finds IPv6 work to do; cleanUp checks it before cleaning
   * up the engine.
   */
  private IPV6DiscoveryEngine v6Engine = null;

  public boolean discover_bc_resp_ips=false;
  public boolean stopBroadcast=false;

  Vector outNets;
  /**
   * Keyed by network id; each value holds one entry per START_IP/END_IP range, in the order the
   * ranges were added. An index returned by WatchUtil.getAddressRangeIndex therefore selects the
   * entry for that range.
   */
  Hashtable netRangeSnmpVersions=new Hashtable(5);
  public Hashtable getSnmpVersionRange(){
    return netRangeSnmpVersions;
  }
  public void setSnmpVersionRange(Hashtable val){
    netRangeSnmpVersions=val;
  }
  /**
   * Returns null for a network that was given no address ranges.
   */
  public Vector getSnmpVersionRange(String net){
    return (Vector)netRangeSnmpVersions.get(net);
  }

  /**
   * Same per-range layout as netRangeSnmpVersions, but each entry is itself a Vector of user
   * names, built by seed.getInnerValues.
   */
  Hashtable netRangeUserNames=new Hashtable(5);
  public Hashtable getUserNameRange(){
    return netRangeUserNames;
  }
  public void setUserNameRange(Hashtable val){
    netRangeUserNames=val;
   }
  public Vector getUserNameRange(String net){
    return (Vector)netRangeUserNames.get(net);
   }

  /**
   * Per-range context names; an entry is the empty string when a range gave no SNMPV3_CONTEXTNAME.
   */
  Hashtable netRangeContextNames=new Hashtable(5)
;
  public Hashtable getContextNameRange(){
    return netRangeContextNames;
  }
  public void setContextNameRange(Hashtable val){
    netRangeContextNames=val;
  }
  public Vector getContextNameRange(String net){
    return (Vector)netRangeContextNames.get(net);
  }

  /**
   * Per-range agent ports; each entry is the Vector returned by seed.getInnerPortValues.
   */
  Hashtable netRangeSnmpPorts=new Hashtable(5)
;
  public Hashtable getSnmpPortsRange(){
    return netRangeSnmpPorts;
  }
  public void setSnmpPortsRange(Hashtable val){
    netRangeSnmpPorts=val;
  }
  public Vector getSnmpPortsRange(String net){
    return (Vector)netRangeSnmpPorts.get(net);
  }

  /**
   * Per-range read communities; each entry is a Vector produced by seed.getInnerValues.
   */
  Hashtable netRangeSnmpCommunities=new Hashtable(5)
;
  public Hashtable getSnmpCommunitiesRange(){
    return netRangeSnmpCommunities;
  }
  public void setSnmpCommunitiesRange(Hashtable val){
    netRangeSnmpCommunities=val;
  }
  public Vector getSnmpCommunitiesRange(String net){
    return (Vector)netRangeSnmpCommunities.get(net);
  }

  /**
   * Values for networks listed without a START_IP/END_IP pair, one value per network. The getNet*
   * lookups fall back to these when a network has no ranges or the address lies in none of them.
   */
  Hashtable netSnmpVersions=new Hashtable(5);
  Hashtable netUserNames=new Hashtable(5);
  Hashtable netContextNames=new Hashtable(5);
  Hashtable netSnmpPorts=new Hashtable(5);
  Hashtable netSnmpCommunities=new Hashtable(5);

  /**
   * These four, and the two filters below, are assigned from the seed in initFromSeedFile and
   * copied back in dumpAllSeedInfo.
   */
  Vector inNets;
  Hashtable domainNames;
  Vector netmasks;
  Hashtable inFilter,outFilter;

public Vector  getOutNets()
 {
   return this.outNets;
 }
public void  setOutNets(Vector nets)
 {
   outNets = nets;
 }

public Vector getInNets()
{
  return this.inNets;
}
public void setInNets(Vector nets)
{
 inNets = nets;
}
public Hashtable getDomainNames()
{
  return domainNames;
}
public void setDomainNames(Hashtable domains)
{
  this.domainNames = domains;
}
public Vector getNetmasks()
{
  return this.netmasks;
}
public void setNetmasks(Vector masks)
{
  netmasks = masks;
}

  /**
   * Per network, parallel Vectors of DHCP range starts and ends; position n of each describes one
   * range.
   */
  Hashtable dhcpStartVal= new Hashtable();
  Hashtable dhcpEndVal = new Hashtable();

public Hashtable getDhcpStartval()
{
  return this.dhcpStartVal;
}
public void setDhcpStartval(Hashtable val)
{
  dhcpStartVal = val;
}

public Vector getDhcpStartval(String net)
{
  return (Vector)dhcpStartVal.get(net);
}
public Hashtable getDhcpEndval()
{
  return this.dhcpEndVal;
}
public void setDhcpEndval(Hashtable val)
{
  dhcpEndVal = val;
}

public Vector getDhcpEndval(String net)
{
  return (Vector)dhcpEndVal.get(net);
}

/**
 * Per network, parallel Vectors of range low and high addresses. handleNodeDiscovery appends a
 * one-address range (low equal to high) for each seed node that needs one.
 */
Hashtable startval = new Hashtable();
Hashtable endval = new Hashtable();

public Hashtable getStartval()
{
  return this.startval;
}
public void setStartval(Hashtable val)
{
  startval = val;
}

public Vector getStartval(String net)
{
  return (Vector)startval.get(net);
}

public Hashtable getEndval()
{
  return this.endval;
}
public void setEndval(Hashtable val)
{
  endval = val;
}

public Vector getEndval(String net)
{
  return (Vector)endval.get(net);
}

// Contains the info for the discovering nodes and
// their associated initial parameters.
public Hashtable userDiscInfoTable=new Hashtable(5);
  /**
   * Both intervals are held in milliseconds: initFromSeedFile multiplies the seed's seconds by
   * 1000 (300 becomes 300000) and dumpAllSeedInfo divides by 1000 again.
   */
  int discInterval;
  int reDiscInterval;
  /**
   * Schedule strings taken from the seed as they are; this class stores them and writes them back
   * but never parses them.
   */
  String hours;
  String weekDays;
  String monthDays;

public int getDiscoveryInterval()
{
  return discInterval;
}
public void setDiscoveryInterval(int interval)
{
  discInterval = interval;
}
public int getReDiscoveryInterval()
{
  return reDiscInterval;
}
public void setReDiscoveryInterval(int interval)
{
  reDiscInterval = interval;
}

  /**
   * Stay at zero until initFromSeedFile copies the seed's values in.
   */
  int snmpRetries = 0;
  int pingRetries = 0;
  int pingTimeout = 0;
  int snmpTimeout = 0;
public int getSnmpTimeout()
{
  return snmpTimeout;
}
public void setSnmpTimeout(int timeout)
{
  snmpTimeout = timeout;
}

/**
 * Assigned from seed.snmpport. The TO_DISCOVERIP handling shows its layout: network address mapped
 * to a Hashtable of node address to port string.
 */
public Hashtable snmpPort = new Hashtable();
public Vector snmpPortsOnNodes = new Vector();
public Vector snmpUserNamesVector = new Vector();
public String snmpCommonContextName = null;


  /**
   * Keyed by the watcher's net name, which is the same key used in netSearchers.
   */
  Hashtable netWatchers = new Hashtable();
public NetWatcher getNetWatcher(String network)
{
    // Null when no watcher is registered under that exact name.
    NetWatcher netw = (NetWatcher)netWatchers.get(network);
    return netw;
}
/**
 * Registers the searcher before the watcher, both under netw.net, and then hands the watcher to
 * the client. The client is dereferenced without a null check, so addDiscoveryClient must have
 * been called first.
 */
public ManagedObject addNetWatcher(NetWatcher netw )
{
    NetSearcher   search = new NetSearcher(netw);
    netSearchers.put(netw.net, search);
    netWatchers.put(netw.net , netw);
    ManagedObject mo = client.NetworkAdded(netw);
    return mo;
}
/**
 * A watcher that has no searcher only produces a client notification. Otherwise its searcher is
 * unscheduled and drained before the watcher is dropped and the client is notified.
 */
public void removeNetWatcher(NetWatcher netw )
{
  NetSearcher   search = (NetSearcher)netSearchers.remove(netw.net);
  if(search == null)
  {
    if(client != null)
    {
      try
      {
        client.NetworkRemoved(netw);
      }
      catch(Exception e)
      {
        System.err.println("Could not remove the netwacher "+ netw + " "+ e);
      }
    }
    return;
  }
  // Unscheduling comes first so that no new discovery run can start while this method waits for
  // the current one to end.
  search.unSchedule();
  try
  {
    // Blocks until the searcher's discovery thread, if any, has ended.
    if(search.disc != null)
    search.disc.join();

  }
  catch(InterruptedException ie){
      System.err.println(" InterruptedException during NetSearcher cleanup "+ ie);
      ie.printStackTrace();
  }
  try
  {
    // Polls the flag at most four times with 10 second sleeps, so a searcher that stays scheduled
    // delays removal by up to 40 seconds before removal goes ahead anyway.
    if(search.currentlyScheduled == true)
      Thread.sleep(10000);
    if(search.currentlyScheduled == true)
      Thread.sleep(10000);
    if(search.currentlyScheduled == true)
      Thread.sleep(10000);
    if(search.currentlyScheduled == true)
      Thread.sleep(10000);

  }
  catch(InterruptedException ie){
      System.err.println(" InterruptedException during NetSearcher cleanup "+ ie);
      ie.printStackTrace();
  }
  if(search.disc != null)
  {

  }
  // The map entry and the client notification come only after the searcher has been stopped.
  netWatchers.remove(netw.net);
  if(client != null)
    client.NetworkRemoved(netw);

}

DiscoveryClient client = null;
/**
 * Allows exactly one client. A second registration throws TooManyListenersException until
 * removeDiscoveryClient clears the slot.
 */
public void addDiscoveryClient(DiscoveryClient dc)throws TooManyListenersException
{
  if(client == null)
  {
    client = dc;
    return;
  }
  throw new TooManyListenersException();
}
public void removeDiscoveryClient()
{
 client = null;
}

  /**
   * init() may replace this object with a fresh ServerDetails when local-network discovery is
   * disabled.
   */
  ServerDetails serverDetails;

  public ServerDetails getServerDetails()
  {
    return serverDetails;
  }

  public void setServerDetails(ServerDetails sd)
  {
    serverDetails = sd;
  }

  String  seedFileName;
  public SeedReader seed=null;
/**
 * The order matters here: the seed must be read before initFromSeedFile aliases its collections.
 * handleNodeDiscovery runs last because it appends to the startval and endval tables that
 * initFromSeedFile has just pointed at the seed's own tables.
 */
public DiscoveryAPI()
{
discAPI = this;
  seedFileName= PureUtils.rootDir+"conf/seed.file";
println(NmsUtil.GetString("Seed file name is ") + seedFileName);

seed = new SeedReader(seedFileName);

   //Initial user discovery info...
   getUserDiscoveryInfo();

initFromSeedFile();

serverDetails = new ServerDetails();
  serverDetails.setIcmpRetries(seed.icmp_retries);
  serverDetails.setSnmpRetries(seed.snmp_retries);
  serverDetails.setPingRetries(seed.ping_retries);
  serverDetails.setPingTimeout(seed.ping_timeout);
// Interface details are collected only when the seed asks for the local network to be discovered.
if(seed.discoverLocalNet == true)
  serverDetails.getInterfaces();

 handleNodeDiscovery();

}

public boolean setAttributes(Hashtable attributes)
{
  return true;
}

/**
 * Configures native ping and returns early if discovery is disabled in the seed. Otherwise it
 * starts watchers for local interfaces and for seed nodes outside the seed networks, and finally
 * starts a task that handles the seed networks one at a time. Networks that already have a watcher
 * or a stored object are skipped, which is what lets reinitialize call this again.
 */
public void init()

{

  // Native ping settings are applied before the discovery check, so they take effect even when
  // auto discovery is off.
  if(NmsUtil.nativePing == true)
    {
	  if( Ping.nPing == null) Ping.nPing = new NativePing();
    Ping.nPing.setIcmpTimeOut(seed.icmp_timeout);
    Ping.nPing.setIcmpRetries(seed.icmp_retries);
    Ping.nPing.setNoOfPacketsBeforeSleep(seed.icmp_sweep_packets);
    Ping.nPing.setSleepTimeDuringPingNet(seed.icmp_sweep_sleep_interval);
    Ping.nPing.setDebuggerLevel(seed.icmp_debug_level);
    }

    // This fresh ServerDetails, built without getInterfaces, is the one kept when local-network
    // discovery is off; the unused candidate's sping is cleaned up.
    ServerDetails sd = new ServerDetails();

    sd.setSnmpRetries(seed.snmp_retries);
    sd.setPingRetries(seed.ping_retries);
    sd.setPingTimeout(seed.ping_timeout);
  if(seed.discover == false){
    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Auto Discovery Disabled in Seed File "),3);
    return;
  }
  if(seed.discoverLocalNet == true )
    {
      sd.sping.cleanUp();
      sd = serverDetails;
    }
  else
    {
      serverDetails.sping.cleanUp();
      serverDetails = sd;
      NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Discovery of localnet disabled in Seed file "),3);
    }

  // Rebuilds knownIPs as the server address, if it was in the list, then the seed nodes, then
  // every server address again. For example, list A,B with ipAddr A and one seed node N gives
  // A,N,A,B.
  Vector serverIPs = sd.knownIPs;
  sd.knownIPs = new Vector();
  Enumeration e = serverIPs.elements();
  while(e.hasMoreElements())
       {
         if(((String) e.nextElement()).equals(sd.ipAddr))
            sd.knownIPs.addElement(sd.ipAddr);
       }

  //Add the known IPs given in the seed file
  if(seed.inNodes != null){
    for(int i=0; i < seed.inNodes.size(); i++){
      sd.knownIPs.addElement(seed.inNodes.elementAt(i));
    }

  }
 //Add the server's own known IPs back

  if(serverIPs != null)
    {
       for(int i=0; i< serverIPs.size(); i++){
          sd.knownIPs.addElement(serverIPs.elementAt(i));
       }

    }
  //Discover the networks of the seed file one after another
   final DiscoveryAPI api =  this;
   // One object serves every seed network. Each run handles the entry at index i, increments i
   // and, if entries remain, schedules itself again one second later on NetSearcher.scheduler. The
   // field i therefore carries the position from one run to the next.
   Thread discThread =
      new Thread()
    {
      int i = 0;
      public void run()
      {
    	// Returns at once when the seed lists no networks, so nothing is scheduled.
    	if(seed.inNets.size()<1)
   	   return;
	String net	= (String)seed.inNets.elementAt(i);
	String netmask = (String)seed.netmasks.elementAt(i);
        String domainName  = NetWatchUtil.getDomainName(net);
        net = WatchUtil.getNetAddr(net,netmask);
        boolean validNet = !net.equalsIgnoreCase("0.0.0.0");
        if(validNet)
          net = NetWatchUtil.getRealName(net,domainName);
        if(validNet && getNetWatcher(net)==null)
        {

    	  try{
          // A network whose object is already stored gets no new watcher here.
          boolean result = DBServer.topodb.isManagedObjectPresent(net);
    	  //Create the netwatcher only if the network is not yet in the database.
    	  if(!result)
          {
            NetWatcher  netw = new NetWatcher(api,net,netmask, domainName);
            netw.mo.setManaged(true);
            netw.start();
          }
          }
          catch(Exception e)
          {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception while creating netwatcher "), e);
          }
        }
        i++;
	if(i <seed.inNets.size())
	{
	    Date d = new Date();
	    d = new Date(d.getTime() + 1000L);
	    // The scheduler is created on first use, so this task does not depend on any searcher
	    // having been set up before it.
	    if(NetSearcher.scheduler == null)
		NetSearcher.initializeScheduler(10);
	    NetSearcher.scheduler.scheduleTask(this,d);
	}
      } //run ends.
    };
   // Intial Discovery with the localInterfaces.
  for(int i=0;i<sd.localInterfaces.size();i++)
  {
    String iaddr  = (String)sd.localInterfaces.elementAt(i);
    if( iaddr.indexOf(":") != -1)
        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Local Interface found : ")+iaddr,1);
    else
      {
    String netmask = (String)sd.netmasks.elementAt(i);
    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Local Interface found : ")+iaddr+NmsUtil.GetString(" ")+netmask,1);
    String net = WatchUtil.getNetAddr(iaddr,netmask);
    if(net.equalsIgnoreCase("0.0.0.0"))
       continue;
    String domainName  = NetWatchUtil.getDomainName(net);
    net = NetWatchUtil.getRealName(net,domainName);
    // Out-nets are skipped before the watcher and database checks are made.
    if(!isNetDiscoveryEnabled(net))
      continue;
    if (getNetWatcher(net)!=null)
       continue;

     try{
    	boolean result = DBServer.topodb.isManagedObjectPresent(net);
    	//Create the netwatcher only if the network is not yet in the database.
    	if(!result)
    	{
		NetWatcher  netw = new NetWatcher(this,net,netmask,domainName);
	       	netw.mo.setManaged(true);
	    	netw.start();
    	}
     }
     catch(Exception e1)
     {
       NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception while creating netwatcher "), e1);
     }
     }
  }

  //Intial discovery with inNodes which is not present in the inNets

  if(seed.inNodes != null){
    for(int i=0; i < seed.inNodes.size(); i++ ){
      String iaddr = (String)seed.inNodes.elementAt(i);
      String netmask = (String)seed.nodemasks.elementAt(i);
      String net  = WatchUtil.getNetAddr(iaddr,netmask);
      String domainName  = NetWatchUtil.getDomainName(net);
      String netName = NetWatchUtil.getRealName(net,domainName);

      if(net.equalsIgnoreCase("0.0.0.0"))
        continue;

      if(seed.inNets.contains(net))
	continue;

      if (getNetWatcher(netName)!=null)
        continue;

      try{
    	boolean result = DBServer.topodb.isManagedObjectPresent(netName);
    	//Create the netwatcher only if the network is not yet in the database.
    	if(!result)
    	{
         NetWatcher  netw = new NetWatcher(this, netName, netmask, domainName);
             	netw.mo.setManaged(true);
		netw.start();
    	}
       }
    catch(Exception e1)
    {
	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception while creating netwatcher "), e1);
    }

    }

  }

 // Started only after the local-interface and node watchers exist, so the networks those loops
 // handled are already registered when the seed networks are walked.
 discThread.start();
}

///////////////////////////////////////////////////////////////              ///////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////SEED FILE     ///////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////              ///////////////////////////////////////////////////////////////

public void initFromSeedFile()
{
  inFilter  = seed.inFilter;
  outFilter = seed.outFilter;
  outNets = seed.outNets;

  inNets = seed.inNets;
  netmasks = seed.netmasks;
  domainNames= seed.getDomainNames();
  NetWatchUtil.setDomainMap(seed.domainNames);
  NetWatchUtil.setAppendDomainName(seed.appendDomainName);
  startval=seed.low_val;
  endval=seed.high_val;
  dhcpStartVal=seed.dhcpLow;
  dhcpEndVal = seed.dhcpHigh;

  hours= seed.hours;
  weekDays=seed.weekDays;
  monthDays= seed.monthDays;

  snmpPort = seed.snmpport;
  snmpRetries = seed.snmp_retries;
  snmpTimeout = seed.snmp_timeout;
  pingRetries = seed.ping_retries;
  pingTimeout = seed.ping_timeout;

  snmpPortsOnNodes = seed.snmpPortsOnNodes;
  snmpUserNamesVector = seed.snmpUserNamesVector;
  snmpCommonContextName = seed.snmpCommonContextName;

  discInterval = seed.disc_int*1000;
  reDiscInterval = seed.re_disc_int*1000;

  disTopoLogFileFlag = seed.enableLog;

  //Pure, Hybrid, IPRange
  netRangeSnmpVersions=seed.netRangeSnmpVersions;
  netRangeUserNames=seed.netRangeUserNames;
  netRangeContextNames=seed.netRangeContextNames;
  netRangeSnmpPorts=seed.netRangeSnmpPorts;
  netRangeSnmpCommunities=seed.netRangeSnmpCommunities;

  //IPList

  netSnmpVersions=seed.netSnmpVersions;
  netUserNames=seed.netUserNames;
  netContextNames=seed.netContextNames;
  netSnmpPorts=seed.netSnmpPorts;
  netSnmpCommunities= seed.netSnmpCommunities;
}


/**
 * Gives each seed node its own one-address range on its network, so inDiscoveryRange and the
 * per-range lookups include that node. No range is added when the node's parent network is to be
 * discovered, or when the network is already handled as a whole.
 */
private void handleNodeDiscovery(){
     if(seed.inNodes != null){
       for(int i=0;i<seed.inNodes.size();i++){
         String iaddr = (String)seed.inNodes.elementAt(i);
         String netmask = (String)seed.nodemasks.elementAt(i);
         String net = WatchUtil.getNetAddr(iaddr,netmask);
         String parentNet = (String)seed.discoverParentNet.get(net);
         // A network marked for parent discovery is scanned in full, so it needs no single-address
         // range.
         if(parentNet!=null && parentNet.equalsIgnoreCase("true"))
            continue;
         // A seed network with no ranges already matches every address in inDiscoveryRange; adding
         // a one-node range would limit it to that node.
         if(seed.inNets.contains(net) && getStartval(net)==null)
            continue;
         // Compares against the first local network only, as returned by getLocalNetworkAddrs.
         if(seed.discoverLocalNet==true && net.equals(getLocalNetworkAddrs()))
            continue;

	Vector startip = getStartval(net);
	Vector endip = getEndval(net);

	 if(startip==null)
	     startip = new Vector();
        startip.addElement(iaddr);
        startval.put(net,startip);

	if(endip==null)
	    endip  = new Vector();
        endip.addElement(iaddr);
        endval.put(net,endip);

     }
     }

}

/**
 * stop() only unschedules the searchers and init() skips networks that already have watchers, so
 * existing watchers survive and only new networks are added.
 */
public void reinitialize()
{
   stop();
   init();
}


/**
 * Schedules every registered searcher with a zero delay.
 */
public void start()
{


  Enumeration  e = netSearchers.elements();
  while(e.hasMoreElements())
  {
    NetSearcher ns = (NetSearcher)e.nextElement();
    ns.schedule(0L);
  }
}

public void stop()
{
  Enumeration  e = netSearchers.elements();
  while(e.hasMoreElements())
  {
    NetSearcher ns = (NetSearcher)e.nextElement();
    ns.unSchedule();  
  }
}

Hashtable netSearchers = new Hashtable();

public NetSearcher getSearcher(String net)
{
  return (NetSearcher)netSearchers.get(net);
}
/**
 * Expects a searcher to exist for net; an unknown network fails with a NullPointerException.
 */
void scheduleDiscovery(String net)
{

  NetSearcher search = (NetSearcher)netSearchers.get(net);
  search.forceSchedule(10);

}

/**
 * A live watcher decides by its own out-nets and mask check. Without one, only an exact string
 * match in seed.outNets disables the network.
 */
public boolean isNetDiscoveryEnabled(String netWork)
{
   NetWatcher nw = getNetWatcher(netWork);
   if(nw!= null)
   return !nw.isInOutNetsAndMasks(nw.net,nw.netmask);

   if(seed.outNets.contains(netWork))
	return false;
    return true;
}


  public boolean changeDiscInterval(String net, int seconds)
       throws RemoteException
  {
     NetWatcher nw = getNetWatcher(net);
     if(nw != null)
     {
       // Converts seconds to milliseconds; it returns false and changes nothing when the network
       // has no watcher.
       nw.DISC_DELAY = seconds*1000;
       return true;
     }
     return false;
  }
  /** The status poll interval, in seconds, of the watched network's object. */
  public boolean changePollInterval(String net, int seconds)
       throws RemoteException
  {
     NetWatcher nw = getNetWatcher(net);
     if(nw != null && nw.mo != null)
     {
       nw.mo.setPollInterval(seconds);
       return true;
     }
     return false;
  }
  public boolean changePingRetries(String net, int retries)
       throws RemoteException
  {
     NetWatcher nw = getNetWatcher(net);

     if(nw != null)
     {
       nw.ping_retries = retries;
       return true;
     }
     return false;
  }

  public boolean changeSnmpRetries(String net, int retries)
       throws RemoteException
  {
       NetWatcher nw = getNetWatcher(net);
       if(nw != null)
       {
        nw.snmp_retries = retries;
        return true;
       }
       return false;
  }

  /**
   * Both strings must parse as addresses. The network and its mask are appended to the seed's
   * parallel out lists and persisted, and running watchers are not touched. It returns false when
   * the network is already excluded.
   */
  public boolean dontDiscoverNetwork(String network,String netmask )
    throws RemoteException
  {
    int [] a = WatchUtil.getAddrArray(network);

    if(a==null)
       return false;
    a = WatchUtil.getAddrArray(netmask);
    if(a==null)
      return false;
    if(!seed.outNets.contains(network))
    {
        seed.outNets.addElement(network);
        seed.outNetMasks.addElement(netmask);
        dumpAllSeedInfo();
        return true;
    }

    return false;
  }

  /**
   * Only the node address is parsed; the mask is stored as given, next to the node, in the
   * parallel out-node lists.
   */
  public boolean dontDiscoverNode(String ip,String mask )
    throws RemoteException
  {
    int [] a = WatchUtil.getAddrArray(ip);

    if(a==null)
       return false;
    if(!seed.outNodes.contains(ip))
    {
        seed.outNodes.addElement(ip);
        seed.outNodeMasks.addElement(mask);
        dumpAllSeedInfo();
        return true;
    }

    return false;
  }


/**
 * Applies each property key to the seed in turn. A negative number is ignored, and a
 * NumberFormatException abandons just that key, after which the loop moves to the next. Live
 * watchers are re-inited after every key that succeeds. At the end the fields are reloaded from
 * the seed and written back. It returns false only for a null or empty table.
 */
public boolean setDiscoveryParameters(DBVector networks, Properties prop) throws RemoteException,
															NmsStorageException,
															UserTransactionException
{
	if(prop == null || prop.size() == 0)
	{
		return false;
	}
	else
	{
		Enumeration en = prop.keys();
		while(en.hasMoreElements())
		{
			String discParam = (String)en.nextElement();
			try{
		// Stored in seconds; initFromSeedFile at the end turns it into milliseconds for
		// discInterval.
		if (discParam.equals("DISCOVERY_INTERVAL"))
		{
				int discParamValue = Integer.parseInt(prop.getProperty(discParam));
			if(discParamValue <0)
			{
				continue;
			}
				seed.disc_int = discParamValue;
		}
		else if (discParam.equals("PING_RETRIES"))
		{
				int discParamValue = Integer.parseInt(prop.getProperty(discParam));
			if(discParamValue <0)
			{
				continue;
			}
				seed.ping_retries = discParamValue;
		}
		else if (discParam.equals("PING_TIMEOUT"))
		{
				int discParamValue = Integer.parseInt(prop.getProperty(discParam));
			if(discParamValue <0)
			{
				continue;
			}
				seed.ping_timeout = discParamValue;
		}
		else if (discParam.equals("SNMP_RETRIES"))
		{
				int discParamValue = Integer.parseInt(prop.getProperty(discParam));
			if(discParamValue <0)
			{
				continue;
			}
				seed.snmp_retries = discParamValue;
		}
		else if (discParam.equals("SNMP_TIMEOUT"))
		{
				int discParamValue = Integer.parseInt(prop.getProperty(discParam));
			if(discParamValue <0)
			{
				continue;
			}
				// SNMP timeout is also pushed straight into this object and the NmsUtil global, so
				// new SNMP work uses it without waiting for the final reload.
				seed.snmp_timeout = discParamValue;
				snmpTimeout = discParamValue;
				NmsUtil.SNMP_TIMEOUT = discParamValue;
		}

		else if (discParam.equals("DISCOVER"))
		{
				// Only a change from off to on calls init() at once. Turning discovery off just
				// clears the flag and leaves running watchers as they are.
				boolean discParamValue = new Boolean(prop.getProperty(discParam)).booleanValue();

			if (seed.discover == false && discParamValue == true)
			{
				seed.discover = discParamValue;
				// if the discover is made True do init().
				init();
			}
			else
			{
				seed.discover = discParamValue;
			}
		}
		else if (discParam.equals("ENABLE_SNMP_DISCOVERY"))
		{
				boolean discParamValue = new Boolean(prop.getProperty(discParam)).booleanValue();

				seed.snmp_discovery = discParamValue;
		}

		else if (discParam.equals("ENABLE_ICMP_DISCOVERY"))
		{
				boolean discParamValue = new Boolean(prop.getProperty(discParam)).booleanValue();

				seed.icmp_discovery = discParamValue;
		}

		else if (discParam.equals("ENABLE_DHCP_DISCOVERY"))
		{
				boolean discParamValue = new Boolean(prop.getProperty(discParam)).booleanValue();

				seed.dhcp_discovery = discParamValue;
		}
		else if (discParam.equals("ENABLE_SNMPV3_DISCOVERY"))
		{
				boolean discParamValue = new Boolean(prop.getProperty(discParam)).booleanValue();

				seed.enable_snmpv3 = discParamValue;
		}

		else if (discParam.equals("SNMP_PORTS"))
		{
				// The old list is cleared before the seed parses the new space-separated port
				// string.
				seed.snmpPortsOnNodes = null;
                seed.getSnmpPortsForNodes(prop.getProperty(discParam));

		}
		else if (discParam.equals("SNMPV3_USERNAMES"))
		{
				seed.snmpUserNamesVector = null;
				seed.getSnmpUserNamesVector(prop.getProperty(discParam));
		}
		else if (discParam.equals("SNMPV3_CONTEXTNAME"))
		{
				seed.snmpCommonContextName = prop.getProperty(discParam);
		}
	        else if (discParam.equals("REDISCOVER_INTERVAL"))
		{

				// Accepts "h", "h:m" or "h:m:s" and converts it to seconds, so "2:30" gives 9000.
				// An hour of -1 means -1. Any other negative total becomes 86400, so "-2" gives
				// 86400, and a value with no tokens gives 24 hours.
				StringTokenizer  stTok = new StringTokenizer(prop.getProperty(discParam),":");

				int hrs = 24;
				int min = 0;
				int sec = 0;

				if(stTok.hasMoreTokens())
				 hrs = Integer.parseInt(stTok.nextToken());
				if(stTok.hasMoreTokens())
				 min = Integer.parseInt(stTok.nextToken());
				if(stTok.hasMoreTokens())
				 sec = Integer.parseInt(stTok.nextToken());


				int discParamValue;
				discParamValue = hrs*3600+min*60+sec;

			if(hrs == -1)
			{
				discParamValue = -1;
			}
			if(discParamValue < -1)
			{
				discParamValue = 86400;
			}
				seed.re_disc_int = discParamValue;
		}

		else if (discParam.equals("HOUR"))
		{

				String discParamValue = prop.getProperty(discParam);

				seed.hours= discParamValue;
		}
		else if (discParam.equals("DAY_OF_THE_MONTH"))
		{
			String discParamValue = prop.getProperty(discParam);

			seed.monthDays = discParamValue;
		}
		else if (discParam.equals("DAY_OF_THE_WEEK"))
		{
			String discParamValue = prop.getProperty(discParam);

				seed.weekDays = discParamValue;
		}
		else if (discParam.equals("REDISCOVER_ALREADY_DISCOVERED"))
		{
				boolean discParamValue = new Boolean(prop.getProperty(discParam)).booleanValue();

				seed.rediscoverAlreadyDiscovered = discParamValue;
		}
		else if (discParam.equals("READ_COMMUNITY"))
		{
				// Splits on whitespace and replaces the previous list as a whole.
				StringTokenizer  st = new StringTokenizer(prop.getProperty(discParam));

			Vector vect = new Vector();
			while( st.hasMoreElements() )
			{
				String nextStr = st.nextToken().trim();
				vect.addElement(nextStr);
			}
				seed.readComm = vect;
		}
		else if (discParam.equals("WRITE_COMMUNITY"))
		{
			StringTokenizer  st = new StringTokenizer(prop.getProperty(discParam));

			Vector vect = new Vector();
			while( st.hasMoreElements() )
			{
				String nextStr = st.nextToken().trim();
				vect.addElement(nextStr);
			}

				seed.writeComm = vect;
		}
		else if(discParam.equals("ENABLE_LOG"))
		{
				boolean discParamValue = new Boolean(prop.getProperty(discParam)).booleanValue();

				seed.enableLog = discParamValue;
		}
		else if(discParam.equals("DISCOVER_LOCALNET"))
		{
				boolean discParamValue = new Boolean(prop.getProperty(discParam)).booleanValue();
				SeedReader seed = this.seed;
				seed.discoverLocalNet = discParamValue;
		}
		else if(discParam.equals("APPEND_DOMAIN_NAME"))
		{
				boolean discParamValue = new Boolean(prop.getProperty(discParam)).booleanValue();
				seed.appendDomainName = discParamValue;
		}
		else if (discParam.equals("NATIVE_PING"))
		{
				// The value is a nested Properties of ICMP settings that the seed parses. A
				// missing PING_SWEEP turns into false through Boolean's string parsing.
				java.util.Properties pv = (java.util.Properties)prop.get(discParam);

				String timeout = pv.getProperty("ICMP_TIMEOUT");
				String retries = pv.getProperty("ICMP_RETRIES");
				String sweeppackets = pv.getProperty("ICMP_SWEEP_PACKETS");
				String sleepinterval = pv.getProperty("ICMP_SWEEP_SLEEP_INTERVAL");
				String debuglevel = pv.getProperty("ICMP_DEBUG_LEVEL");
				seed.getNativePingData(timeout, retries, sweeppackets, sleepinterval, debuglevel);
				try {
			 	 seed.pingSweep  = new Boolean(pv.getProperty("PING_SWEEP")).booleanValue();
			 }catch ( Exception ex ) {
				seed.pingSweep = false;
			}
		}
		else if( discParam.equals ( "INITIAL_PARAMETERS" ))
		{
			// Marks the start values as present. Each setting that parses overwrites its seed
			// field, and each unparsable one falls back to a fixed default; an absent value leaves
			// the field unchanged. REDISCOVER_INTERVAL follows the same h:m:s rules as above.
			seed.initial_parameters_present =  true ;
			java.util.Properties pv = (java.util.Properties)prop.get(discParam);

				String  temp =  pv.getProperty("DISCOVERY_INTERVAL");
				try
				{
					if(temp != null)
						seed.disc_int_start = Integer.parseInt ( temp );
				}
				catch ( NumberFormatException nfe )
				{
					seed.disc_int_start = 1;
				}

				temp = pv.getProperty("REDISCOVER_INTERVAL");
				try
				{
					StringTokenizer  stTok = new StringTokenizer(temp,":");

					int hrs = 24;  int min = 0;  int sec = 0;
					if(stTok.hasMoreTokens()) hrs = Integer.parseInt(stTok.nextToken());
					if(stTok.hasMoreTokens()) min = Integer.parseInt(stTok.nextToken());
					if(stTok.hasMoreTokens()) sec = Integer.parseInt(stTok.nextToken());
					seed.re_disc_int_start = hrs*3600+min*60+sec;
					if(hrs == -1) seed.re_disc_int_start = -1;
					if(seed.re_disc_int_start < -1) seed.re_disc_int_start = 86400;
				}
				catch ( NumberFormatException nfe )
				{
					seed.re_disc_int_start = 86400;
				}

				temp = pv.getProperty("PING_RETRIES");
				try
				{
					if(temp != null)
						seed.ping_retries_start = Integer.parseInt ( temp );
				}
				catch ( NumberFormatException nfe )
				{
					seed.ping_retries_start = 0;
				}


				temp = 	pv.getProperty("PING_TIMEOUT");
				try
				{
					if(temp != null)
						seed.ping_timeout_start = Integer.parseInt ( temp );
				}
				catch ( NumberFormatException nfe )
				{
					seed.ping_timeout_start = 1;
				}

				temp = 	pv.getProperty("SNMP_RETRIES");
				try
				{
					if(temp != null)
						seed.snmp_retries_start = Integer.parseInt ( temp );
				}
				catch ( NumberFormatException nfe )
				{
					seed.snmp_retries_start = 0;
				}

				temp = pv.getProperty("SNMP_TIMEOUT");
				try
				{
					if(temp != null)
						seed.snmp_timeout_start = Integer.parseInt ( temp );
				}
				catch ( NumberFormatException nfe )
				{
					seed.snmp_timeout_start = 2;
				}

				temp =  pv.getProperty("ICMP_RETRIES");
				try
				{
					if(temp != null)
						seed.icmp_retries_start = Integer.parseInt ( temp );
				}
				catch ( NumberFormatException nfe )
				{
					seed.icmp_retries_start = 2;
				}

				temp = pv.getProperty("ICMP_TIMEOUT");
				try
				{
					if(temp != null)
						seed.icmp_timeout_start = Integer.parseInt ( temp );
				}
				catch ( NumberFormatException nfe )
				{
					seed.icmp_timeout_start = 2;
				}
		}
		else if (discParam.equals("TO_DISCOVER"))
		{
				// Every "net" child with a valid network id and mask is added to the seed networks
				// once. Without a START_IP/END_IP pair its SNMP settings go to the per-network
				// tables. With a pair, the pair becomes a range and one settings entry is appended
				// per range. A watcher is started if discovery is on and none exists yet.
				java.util.Properties pv = (java.util.Properties)prop.get(discParam);

			if( pv == null )
					continue;

			Enumeration vectEnum = pv.keys();
			while(vectEnum.hasMoreElements())
			{
				String childKey = (String)vectEnum.nextElement();
				if( childKey.equals("net" ) )
				{
					Vector childs = (Vector)pv.get(childKey);
					if( childs == null ) continue;
					Enumeration enn = childs.elements();

					while( enn.hasMoreElements() )
					{
						java.util.Properties p = (java.util.Properties)enn.nextElement();
						String netid 	= p.getProperty("NETWORK_ID");

						int[] a = WatchUtil.getAddrArray(netid);
						if(a==null)
							continue;

						String maskid 	= p.getProperty("NETMASK");

						a = WatchUtil.getAddrArray(maskid);
						if(a==null)
							continue;
						String domain = p.getProperty("DOMAIN_NAME");
						// Falls back to the configured domain for the network when the entry names
						// none.
						if(domain==null)
						    domain = NetWatchUtil.getDomainName(netid);

						String netName = NetWatchUtil.getRealName(netid,domain);
						// Repeating a network does not add it to inNets or netmasks again, though
						// its range and settings below are still appended.
						if( ! seed.inNets.contains(netid) )
						{
							seed.inNets.addElement(netid);
							seed.netmasks.addElement(maskid);
							if(domain!=null)
							{
							    domainNames.put(netid,domain);
							    seed.getDomainNames().put(netid,domain);
							}

						}

						String DHCP = p.getProperty ("DHCP");
						String startIP = p.getProperty("START_IP");
						String endIP = p.getProperty("END_IP");

						// Both bounds are needed for a range; if either is missing, the settings
						// are stored per network instead.
						if(( startIP == null ) ||  ( endIP ==  null ))
						{

							String tempSnmpVersions = p.getProperty("SNMP_VERSION");
							if (tempSnmpVersions != null)
							{
								netSnmpVersions.put(netid,tempSnmpVersions);
								seed.netSnmpVersions.put(netid,tempSnmpVersions);
							}
							String tempUserNames = p.getProperty("SNMPV3_USERNAMES");
							if(tempUserNames != null)
							{
								Vector innerV = new Vector();
								Vector outerV = seed.getInnerValues(tempUserNames,innerV);
								netUserNames.put(netid,outerV);
								seed.netUserNames.put(netid,outerV);
							}
							String tempContextNames = p.getProperty("SNMPV3_CONTEXTNAME");
							if(tempContextNames != null)
							{
								netContextNames.put(netid,tempContextNames);
								seed.netContextNames.put(netid,tempContextNames);
							}
							String tempSnmpPorts = p.getProperty("SNMPAGENTPORTS");
							if(tempSnmpPorts != null)
							{
								Vector innerV = new Vector();
								Vector outerV = seed.getInnerPortValues(tempSnmpPorts,innerV);
								netSnmpPorts.put(netid,outerV);
								seed.netSnmpPorts.put(netid,outerV);
							}
							String tempSnmpCommunities = p.getProperty("READ_COMMUNITY");
							if(tempSnmpCommunities != null)
							{
								Vector innerV = new Vector();
								Vector outerV = seed.getInnerValues(tempSnmpCommunities,innerV);
								netSnmpCommunities.put(netid,outerV);
								seed.netSnmpCommunities.put(netid,outerV);
							}

						}
						else
						{
						    // A range marked DHCP goes to the DHCP tables; any other range goes to
						    // low_val and high_val. Both kinds append one entry to each per-range
						    // settings table below.
						    if (DHCP != null && DHCP.trim().equalsIgnoreCase("true"))
						    {
							Vector v = null;
							Object o = seed.dhcpLow.get(netid);
							if( o != null)
								v = (Vector)o;
							else
								v = new Vector();
							v.addElement(startIP);
							seed.dhcpLow.put(netid,v);

							o = seed.dhcpHigh.get(netid);
							if( o != null)
								v = (Vector)o;
							else
								v = new Vector();
							v.addElement(endIP);
							seed.dhcpHigh.put(netid,v);
						    }
						    else
						    {

							Vector v = null;
							Object o = seed.low_val.get(netid);
							if( o != null)
								v = (Vector)o;
							else
								v = new Vector();
							v.addElement(startIP);
							seed.low_val.put(netid,v);

							o = seed.high_val.get(netid);
							if( o != null)
								v = (Vector)o;
							else
								v = new Vector();
							v.addElement(endIP);
							seed.high_val.put(netid,v);
						    }

                                                    // Pure, Hybrid, IPRange

							String tempSnmpVersions = p.getProperty("SNMP_VERSION");
							Vector versionV = null;
							versionV = (Vector)netRangeSnmpVersions.get(netid);
							if(versionV == null){
							 versionV = new Vector();
							}
							// An empty string stands in for a missing setting so that every range
							// still adds exactly one entry and later positions are not shifted.
							if( tempSnmpVersions == null )
							 tempSnmpVersions = "";
							versionV.addElement(tempSnmpVersions);
							netRangeSnmpVersions.put(netid,versionV);
							seed.netRangeSnmpVersions.put(netid,versionV);

							String tempUserNames = p.getProperty("SNMPV3_USERNAMES");
							Vector userV = null;
							Vector innerUserV = new Vector();
							userV = (Vector)netRangeUserNames.get(netid);
							if(userV == null){
							   userV = new Vector();
							}
							if(tempUserNames == null)
							 tempUserNames = "";
							userV.addElement(seed.getInnerValues(tempUserNames,innerUserV));
							netRangeUserNames.put(netid,userV);
							seed.netRangeUserNames.put(netid,userV);

							String tempContextNames = p.getProperty("SNMPV3_CONTEXTNAME");
							Vector contextV = null;
							contextV = (Vector)netRangeContextNames.get(netid);
							if(contextV == null){
								contextV = new Vector();
							}
							if(tempContextNames == null)
								tempContextNames = "";
							contextV.addElement(tempContextNames);
							netRangeContextNames.put(netid,contextV);
							seed.netRangeContextNames.put(netid,contextV);

							String tempSnmpPorts = p.getProperty("SNMPAGENTPORTS");
							Vector portsV = null;
							Vector innerPortsV = new Vector();
							portsV = (Vector)netRangeSnmpPorts.get(netid);
							if(portsV == null){
								portsV = new Vector();
							}
							if(tempSnmpPorts == null)
								tempSnmpPorts = "";
							portsV.addElement(seed.getInnerPortValues(tempSnmpPorts,innerPortsV));
							netRangeSnmpPorts.put(netid,portsV);
							seed.netRangeSnmpPorts.put(netid,portsV);

							String tempSnmpCommunities = p.getProperty("READ_COMMUNITY");
							Vector communityV = null;
							Vector innerCommunityV = new Vector();
							communityV = (Vector)netRangeSnmpCommunities.get(netid);
							if(communityV == null){
								communityV = new Vector();
							}
							if(tempSnmpCommunities == null)
								tempSnmpCommunities = "";

							communityV.addElement(seed.getInnerValues(tempSnmpCommunities,innerCommunityV));
							netRangeSnmpCommunities.put(netid,communityV);
							seed.netRangeSnmpCommunities.put(netid,communityV);


							//Pure, Hybrid, IPRange ends...

						}


						// Both conditions must hold, so a network added while discovery is off is
						// stored in the seed but gets no watcher.
						if(getNetWatcher(netName) == null)
						if(seed.discover)
						{
							NetWatcher  netw = new NetWatcher(this, netName,maskid,domain);
	   						netw.mo.setManaged(true);
							netw.start();
						}
			   }
				}
			}
		}
		else if (discParam.equals("DOMAIN_NAMES"))
		{
				// Each "network" entry with a valid id and a domain name updates both the seed's
				// map and this object's map; entries without a domain are skipped.
				java.util.Properties pv = (java.util.Properties)prop.get(discParam);

			if( pv == null )
					continue;

			Enumeration vectEnum = pv.keys();
			while(vectEnum.hasMoreElements())
			{
				String childKey = (String)vectEnum.nextElement();
				if( childKey.equals("network" ) )
				{
					Vector childs = (Vector)pv.get(childKey);
					if( childs == null ) continue;
					Enumeration enn = childs.elements();

					while( enn.hasMoreElements() )
					{
						java.util.Properties p = (java.util.Properties)enn.nextElement();
						String netid 	= p.getProperty("NETWORK_ID");

						int[] a = WatchUtil.getAddrArray(netid);
						if(a==null)
							continue;

						String domainName 	= p.getProperty("DOMAIN_NAME");
						if(domainName == null)
							continue;
						seed.getDomainNames().put(netid,domainName);
						domainNames.put(netid,domainName);

			   }
				}
			}

		}
		else if (discParam.equals("NOT_TO_DISCOVER"))
		{
				// Adds valid network and mask pairs to the seed's parallel out lists unless the
				// network is already there.
				java.util.Properties pv = (java.util.Properties)prop.get(discParam);

			if( pv == null )
					continue;

			Enumeration vectEnum = pv.keys();
			while(vectEnum.hasMoreElements())
			{
				String childKey = (String)vectEnum.nextElement();
				if( childKey.equals("net" ) )
				{
					Vector childs = (Vector)pv.get(childKey);
					if( childs == null ) continue;
					Enumeration enn = childs.elements();

					while( enn.hasMoreElements() )
					{

						java.util.Properties p = (java.util.Properties)enn.nextElement();
						String netid 	= p.getProperty("NETWORK_ID");

						int[] a = WatchUtil.getAddrArray(netid);
						if(a==null)
							continue;

						String netMaskVal	= p.getProperty("NETMASK");

						a = WatchUtil.getAddrArray(netMaskVal);
						if(a==null)
							continue;

						if( ! seed.outNets.contains(netid) )
						{
							seed.outNets.addElement(netid);
							seed.outNetMasks.addElement(netMaskVal);
						}
					}
				}
			}
		}
		else if( discParam.equals( "TO_DISCOVERIP" ))
		{
				// Each valid, not yet known node is added to the seed nodes, and a
				// ScheduleIPDiscovery is queued 200 ms ahead. The "discovery" scheduler is used if
				// one exists, otherwise NmsUtil.scheduler. The node's per-network SNMP entries are
				// then rebuilt.
				java.util.Properties pv = (java.util.Properties)prop.get(discParam);

			if( pv == null )
					continue;

			Enumeration vectEnum = pv.keys();
			while(vectEnum.hasMoreElements())
			{
				String childKey = (String)vectEnum.nextElement();
				if( childKey.equals("ip" ) )
				{
					Vector childs = (Vector)pv.get(childKey);
					if( childs == null ) continue;
					Enumeration enn = childs.elements();

					while( enn.hasMoreElements() )
					{
						java.util.Properties p = (java.util.Properties)enn.nextElement();
						String ip_id 	= p.getProperty("NODE_ID");

						String ipmask 	= p.getProperty("NETMASK");

						String communStr = p.getProperty("COMMUNITY");
						String port = p.getProperty("SNMPAGENTPORT");
						String userName = p.getProperty("USERNAME");
						String contextName = p.getProperty("CONTEXT_NAME");
						String version = p.getProperty("SNMP_VERSION");
						String discover_parentnet = p.getProperty("DISCOVER_PARENTNET");

						int[] a = WatchUtil.getAddrArray(ip_id);
						if(a==null)
						    continue;

						a = WatchUtil.getAddrArray(ipmask);
						if(a==null)
						    continue;
						if (seed.inNodes.contains(ip_id))
						    continue;

						seed.inNodes.addElement(ip_id);
						seed.nodemasks.addElement(ipmask);

						String netIP = WatchUtil.getNetAddr(ip_id,ipmask);

						Properties objProp = new Properties();

						if(communStr != null)
							objProp.put("community",communStr);
						if(port != null)
							objProp.put("snmpport",port);
						if(userName != null)
							objProp.put("userName",userName);
						if(contextName != null)
							objProp.put("contextName",contextName);
						if(version != null)
							objProp.put("version",version);
						if(ip_id != null)
							objProp.put("ipAddress",ip_id);
						if(ipmask != null)
							objProp.put("netmask",ipmask);
						if(discover_parentnet != null)
							objProp.put("discoverParentNet",discover_parentnet);

						ScheduleIPDiscovery scheduleDiscovery = new  ScheduleIPDiscovery("Node",objProp);
						if(Scheduler.getScheduler("discovery") != null)
							Scheduler.getScheduler("discovery").scheduleTask(scheduleDiscovery,System.currentTimeMillis()+200);
						else
							NmsUtil.scheduler.scheduleTask(scheduleDiscovery,System.currentTimeMillis()+200);

						// Old entries for this node are removed from all five per-network tables
						// before the new values go in. A setting that is now missing or blank
						// therefore leaves nothing stale behind.
						if(((Hashtable)seed.netCommuns.get(netIP)) != null)
							((Hashtable)seed.netCommuns.get(netIP)).remove(ip_id);
						if(((Hashtable)seed.snmpport.get(netIP)) != null)
							((Hashtable)seed.snmpport.get(netIP)).remove(ip_id);
						if(((Hashtable)seed.snmpUserName.get(netIP)) != null)
							((Hashtable)seed.snmpUserName.get(netIP)).remove(ip_id);
						if(((Hashtable)seed.snmpContextName.get(netIP)) != null)
							((Hashtable)seed.snmpContextName.get(netIP)).remove(ip_id);
						if(((Hashtable)seed.snmpVersion.get(netIP)) != null)
							((Hashtable)seed.snmpVersion.get(netIP)).remove(ip_id);

						// Once a network is marked "true" for parent discovery, a later node
						// cannot turn it back off.
						if((seed.discoverParentNet != null) && ( discover_parentnet != null ) )
						{
							String tempdiscStr = (String)seed.discoverParentNet.get(netIP);
							if(( tempdiscStr != null ) && tempdiscStr.equalsIgnoreCase("true"))
								seed.discoverParentNet.put(netIP,"true");
							else
								seed.discoverParentNet.put(netIP,discover_parentnet);
						}

						if((communStr != null) && (!communStr.trim().equals("")))
						{
							Hashtable tempComm = (Hashtable)seed.netCommuns.get(netIP);
							if(tempComm == null)
							{
								tempComm = new Hashtable();
							}
							tempComm.put(ip_id,communStr);
							seed.netCommuns.put(netIP,tempComm);
						}
						// Unlike the other settings, a port is stored even when it is blank.
						if(port != null)
						{
							Hashtable tempSnmpPort = (Hashtable)seed.snmpport.get(netIP);
							if(tempSnmpPort == null)
							{
								tempSnmpPort = new Hashtable();
							}
							tempSnmpPort.put(ip_id,port);
							seed.snmpport.put(netIP,tempSnmpPort);
						}
						if((userName != null) && (!userName.trim().equals("")))
						{
							Hashtable tempSnmpUserName = (Hashtable)seed.snmpUserName.get(netIP);
							if(tempSnmpUserName == null)
							{
								tempSnmpUserName = new Hashtable();
							}
							tempSnmpUserName.put(ip_id,userName);
							seed.snmpUserName.put(netIP,tempSnmpUserName);
						}
						if((contextName != null) && (!contextName.trim().equals("")))
						{
							Hashtable tempSnmpContextName = (Hashtable)seed.snmpContextName.get(netIP);
							if(tempSnmpContextName == null)
							{
								tempSnmpContextName = new Hashtable();
							}
							tempSnmpContextName.put(ip_id,contextName);
							seed.snmpContextName.put(netIP,tempSnmpContextName);
						}
						if((version != null) && (!version.trim().equals("")))
						{
							Hashtable tempSnmpVersion = (Hashtable)seed.snmpVersion.get(netIP);
							if(tempSnmpVersion == null)
							{
								tempSnmpVersion = new Hashtable();
							}
							tempSnmpVersion.put(ip_id,version);
							seed.snmpVersion.put(netIP,tempSnmpVersion);
						}
					}
				}
			}
		}
		else if( discParam.equals( "NOT_TO_DISCOVERIP" ))
		{
				java.util.Properties pv = (java.util.Properties)prop.get(discParam);

			if( pv == null )
					continue;

			Enumeration vectEnum = pv.keys();
			while(vectEnum.hasMoreElements())
			{
				String childKey = (String)vectEnum.nextElement();
				if( childKey.equals("ip" ) )
				{
					Vector childs = (Vector)pv.get(childKey);
					if( childs == null ) continue;
					Enumeration enn = childs.elements();

					while(enn.hasMoreElements())
					{
						java.util.Properties p = (java.util.Properties)enn.nextElement();

						String nodeid 	= p.getProperty("NODE_ID");
						int[] a = WatchUtil.getAddrArray(nodeid);
						if(a==null)
							continue;

						String netMaskVal	= p.getProperty("NETMASK");

						a = WatchUtil.getAddrArray(netMaskVal);
						if(a==null)
							continue;

						if(	! seed.outNodes.contains(nodeid))
						{
							seed.outNodes.addElement(nodeid);
							seed.outNodeMasks.addElement(netMaskVal);
						}
					}
				}
			}
		}
		else if(discParam.equals("ALLOW_CRITERIA"))
		{
				// Merges into the space-separated list stored for each key, skipping values
				// already present. For example, "a b" plus "c" gives "a b c", and "a b" plus "b"
				// stays "a b". It reads from this object's inFilter and writes to the seed's,
				// which share one table after initFromSeedFile.
				java.util.Properties pv = (java.util.Properties)prop.get(discParam);

			Enumeration eAtt = pv.keys();
			String key1 = null;
			while(eAtt.hasMoreElements())
			{
				key1 = (String)eAtt.nextElement();
				String value = (String)pv.get(key1);
				String prevValue = (String)inFilter.get(key1);

				if(prevValue!=null)
                {
	           	 	StringTokenizer  stTok = new StringTokenizer(prevValue," ");
					boolean addVal = true;
					while(stTok.hasMoreTokens())
					{
						if(stTok.nextToken().equals(value))
						{
							addVal = false;
							break;
						}
					}
					if(addVal == true)
					{
						value = prevValue+" "+value;
					}
					else
					{
						value = prevValue;
					}
			   }
				seed.inFilter.put(key1,value);
			}

		}
		else if(discParam.equals("DISALLOW_CRITERIA"))
		{
				// Same merge rule as ALLOW_CRITERIA, applied to the out filter.
				java.util.Properties pv = (java.util.Properties)prop.get(discParam);

			Enumeration eAtt = pv.keys();
			String key1 = null;
			while(eAtt.hasMoreElements())
			{
				key1 = (String)eAtt.nextElement();
				String value = (String)pv.get(key1);
				String prevValue = (String)outFilter.get(key1);
				if(prevValue!=null)
                {
	           	 	StringTokenizer  stTok = new StringTokenizer(prevValue," ");
					boolean addVal = true;
					while(stTok.hasMoreTokens())
					{
						if(stTok.nextToken().equals(value))
						{
							addVal = false;
							break;
						}
					}
					if(addVal == true)
					{
						value = prevValue+" "+value;
					}
					else
					{
						value = prevValue;
					}
			   }
				seed.outFilter.put(key1,value);
			}

		}
  // Runs after every key that did not fail, handing the updated seed to the watcher of each stored
  // network that has one.
  Vector ntks = DBServer.topodb.getNetworks();
  Enumeration enumerate = ntks.elements();
  while (enumerate.hasMoreElements()) {
      String net = (String) enumerate.nextElement();
      NetWatcher nw = getNetWatcher(net);
      if(nw != null)
      {
      nw.init(seed);
      }
  }
	}
	catch(NumberFormatException ex)
	{
		ex.printStackTrace();
	}
		}

       // The reload has to come before the dump: dumpAllSeedInfo copies these fields over the
       // seed, so skipping the reload would write back the older values.
       initFromSeedFile();
      dumpAllSeedInfo();
	return true;
}
}
/**
 * A leaf node is turned into properties directly: DISCOVERY is applied as is, and any other node
 * is wrapped under its own name. For a node with children, each change of child name applies that
 * name's properties under the parent's name. Errors are printed and the method still returns true.
 */
public boolean setDiscoveryParameters(DBVector network, XMLNode node) throws RemoteException
{
	Vector v = node.getChildNodes();
	java.util.Properties prop = new java.util.Properties();
	java.util.Properties p = new java.util.Properties();
	String nodeName = node.getNodeName();
	if(v == null || v.size()==0)
	{
		prop = seed.parser.getPropertiesOfNode(node,"");
		try {
 		 if (nodeName.equals("DISCOVERY")) return setDiscoveryParameters(network,prop);
 		 else
 		 {
  		  p.put(nodeName,prop);
  		  return setDiscoveryParameters(network,p);
 		 }
		}catch(Exception ex)
		{
			println("Exception during setDiscoveryParameters " + ex);
			return false;
		}
	}
	else
	{
		String prevChildName = new String();
		for(int i=0;i<v.size();i++)
		{
			String childName = ((XMLNode)v.elementAt(i)).getNodeName();
			// Only a change in child name triggers an update, so consecutive children with the
			// same name are collected and applied once.
			if(!prevChildName.equals(childName))
			{
				prop = seed.parser.getPropertiesOfNode(node,childName);
				p.put(nodeName,prop);
				try{
	                	    setDiscoveryParameters(network,p);
				}catch(Exception ex)
				{
					println("Exception from setDiscoveryParameters : " + ex);
				}
				prevChildName = childName;
			}
		}
	}
	return true;
}

  /**
   * Builds the same keys that setDiscoveryParameters accepts, so the result can be fed back to it.
   * Ports are joined with spaces, user names with commas, and communities with spaces, each
   * community followed by one.
   */
  public java.util.Properties getDiscoveryParameters() throws RemoteException
  {
    Properties prop = new java.util.Properties();
    SeedReader seed = this.seed;
    prop.put("DISCOVER_LOCALNET",new Boolean(seed.discoverLocalNet).toString());
    prop.put("DISCOVERY_INTERVAL",String.valueOf(this.seed.disc_int));
    prop.put("ENABLE_SNMP_DISCOVERY",new Boolean(this.seed.snmp_discovery).toString());
    prop.put("ENABLE_ICMP_DISCOVERY",new Boolean(this.seed.icmp_discovery).toString());
    prop.put("ENABLE_DHCP_DISCOVERY",new Boolean(this.seed.dhcp_discovery).toString());
    prop.put("ENABLE_SNMPV3_DISCOVERY",new Boolean(this.seed.enable_snmpv3).toString());
    prop.put("PING_RETRIES",String.valueOf(this.seed.ping_retries));
    prop.put("PING_TIMEOUT",String.valueOf(this.seed.ping_timeout));
    prop.put("SNMP_RETRIES",String.valueOf(this.seed.snmp_retries));
    prop.put("SNMP_TIMEOUT",String.valueOf(this.seed.snmp_timeout));
    prop.put("DISCOVER",new Boolean(this.seed.discover).toString());
    prop.put("APPEND_DOMAIN_NAME",new Boolean(this.seed.appendDomainName).toString());
    if(this.seed.snmpPortsOnNodes != null && this.seed.snmpPortsOnNodes.size() > 0)
    {
    	String portStr = "";
    	Enumeration e = this.seed.snmpPortsOnNodes.elements();
    	while(e.hasMoreElements())
    	{
    		portStr = portStr + ((Integer)e.nextElement()).toString() + " ";
    	}
    	prop.put("SNMP_PORTS",portStr);
    }
    if(this.seed.snmpUserNamesVector != null && this.seed.snmpUserNamesVector.size() > 0)
    {
    	String userNameStr = "";
    	Enumeration e = this.seed.snmpUserNamesVector.elements();
    	while(e.hasMoreElements())
    	{
    		userNameStr = userNameStr + (String)e.nextElement();
    		if(e.hasMoreElements())
    			userNameStr = userNameStr + ",";
   		}
   		prop.put("SNMPV3_USERNAMES",userNameStr);
   	}
   	// Turns seconds back into h:m:s. 9000 gives "2:30:0" and 86400 gives "24". -1 gives hrs 0, min
   	// 0 and sec -1, which the check below reports as "-1".
   	int hrs = this.seed.re_disc_int/3600;
   	int temp_re_disc_int = this.seed.re_disc_int - hrs*3600;
   	int min = 0;
	if(temp_re_disc_int != 0)
	{
	  	min = temp_re_disc_int/60;
	}
  	int sec = temp_re_disc_int - min*60;
   	String reDisc = null;
   	if(min == 0 && sec == 0)
   		reDisc = new Integer(hrs).toString();
   	else
   		reDisc = new Integer(hrs).toString()+":"+new Integer(min).toString()+":"+new Integer(sec).toString();
   	if(sec == -1)
   		reDisc = new Integer(sec).toString();
   	prop.put("REDISCOVER_INTERVAL",reDisc);
   	prop.put("HOUR",this.seed.hours);
   	prop.put("DAY_OF_THE_MONTH",this.seed.monthDays);
   	prop.put("DAY_OF_THE_WEEK",this.seed.weekDays);
   	prop.put("REDISCOVER_ALREADY_DISCOVERED",new Boolean(this.seed.rediscoverAlreadyDiscovered).toString());
   	// The context name comes from this object's field rather than the seed.
   	if(snmpCommonContextName == null)
   		prop.put("SNMPV3_CONTEXTNAME","");
	else
		prop.put("SNMPV3_CONTEXTNAME",snmpCommonContextName);
 
   	String commStr = "";

   	if(this.seed.readComm != null)
   	{
   		Enumeration e = this.seed.readComm.elements();
   		while(e.hasMoreElements())
   		{
   			commStr = commStr + (String)e.nextElement()+" ";
   		}
   		prop.put("READ_COMMUNITY",commStr);
   	}
   	commStr = "";
   	if(this.seed.writeComm != null)
   	{
   		Enumeration e = this.seed.writeComm.elements();
   		while(e.hasMoreElements())
   		{
   			commStr = commStr + (String)e.nextElement()+" ";
   		}
   		prop.put("WRITE_COMMUNITY",commStr);
   	}
   	return prop;
  }
  /**
   * Hashtable and Vector clones are shallow, so callers get new outer containers, but the nested
   * range Vectors and per-node Hashtables are still shared with the seed.
   */
  public Hashtable getSeedFileParameters() throws RemoteException
  {
	Hashtable ht = new Hashtable();
	ht.put("InNets",seed.inNets.clone());
	if(seed.domainNames!=null)
	 ht.put("DomainNames",seed.domainNames.clone());
	ht.put("OutNets",seed.outNets.clone());
	ht.put("OutNetMasks",seed.outNetMasks.clone());
	ht.put("InNodes",seed.inNodes.clone());
	ht.put("OutNodes",seed.outNodes.clone());
	ht.put("OutNodeMasks",seed.outNodeMasks.clone());
	ht.put("NodeMasks",seed.nodemasks.clone());
	ht.put("Netmasks",seed.netmasks.clone());
	ht.put("LowVal",seed.low_val.clone());
	ht.put("HighVal",seed.high_val.clone());
	ht.put("Communities",seed.netCommuns.clone());
	ht.put("SNMPPort",seed.snmpport.clone());
	ht.put("DHCPLowVal",seed.dhcpLow.clone());
	ht.put("DHCPHighVal",seed.dhcpHigh.clone());
	ht.put("NetRangeSNMPCommunities",seed.netRangeSnmpCommunities.clone());
	ht.put("NetSNMPCommunities",seed.netSnmpCommunities.clone());

	return ht;
  }

  /**
   * Copies every field back onto the seed, turning millisecond intervals back into seconds, and
   * then has the seed write itself with dumpSeedInfo. Callers that changed the seed directly must
   * call initFromSeedFile first, or those changes are overwritten here.
   */
  public void dumpAllSeedInfo()
  {
    seed.inNets = inNets;
    seed.outNets = outNets;
    seed.netmasks = netmasks;
    seed.setDomainNames(domainNames);
    seed.inFilter = inFilter; seed.outFilter = outFilter;
    seed.low_val = startval; seed.high_val = endval;
    seed.dhcpLow = dhcpStartVal; seed.dhcpHigh = dhcpEndVal;
    seed.disc_int = discInterval/1000;
    seed.re_disc_int = reDiscInterval/1000;


    seed.hours= hours;
    seed.weekDays=weekDays;
    seed.monthDays= monthDays;

    seed.snmp_timeout = snmpTimeout;
    seed.snmp_retries = snmpRetries;
    seed.ping_retries = pingRetries;
    seed.ping_timeout = pingTimeout;
    seed.snmpport = snmpPort;
    seed.snmpPortsOnNodes = snmpPortsOnNodes;
    seed.snmpUserNamesVector = snmpUserNamesVector;
    seed.snmpCommonContextName = snmpCommonContextName;

    seed.enableLog = disTopoLogFileFlag;

    seed.netRangeSnmpVersions=netRangeSnmpVersions;
    seed.netRangeUserNames=netRangeUserNames;
    seed.netRangeContextNames=netRangeContextNames;
    seed.netRangeSnmpPorts=netRangeSnmpPorts;
    seed.netRangeSnmpCommunities=netRangeSnmpCommunities;

    seed.netSnmpVersions=netSnmpVersions;
    seed.netUserNames=netUserNames;
    seed.netContextNames=netContextNames;
    seed.netSnmpPorts=netSnmpPorts;
    seed.netSnmpCommunities=netSnmpCommunities;



    seed.dumpSeedInfo();
  }


  /**
   * Static, so it is shared by all instances. It decides whether println writes anything and is
   * saved to the seed as enableLog.
   */
  private static boolean disTopoLogFileFlag = true;
  public void setDisTopoLoggingMode(boolean mode)
               throws RemoteException
  {
        disTopoLogFileFlag = mode;
	dumpAllSeedInfo();
  }



  /**
   * Asks TopoAPI for the network's addresses; any failure is logged and null is returned.
   */
  public Vector getDiscoveredNodes(String net)
    throws RemoteException  {

       try
       {
       TopoAPI topo = (TopoAPI)NmsUtil.getAPI("TopoAPI");

       Vector ifc=null;
       ifc = topo.getIpAddressesOfNetwork(net);
       return ifc;
       }
    catch(Exception ex)
      {
        NmsLogMgr.TOPOERR.fail("Exception in DiscoveryAPI.getDiscoveredNodes()", ex);

      }
       return null;
  }

  /**
   * A network with no ranges accepts every address. Otherwise the address must fall in one of the
   * ranges or be a seed node. DHCP ranges are not checked here.
   */
  public boolean inDiscoveryRange(String ipaddr,String net,String netmask ){

    Vector lowAddrVect = getStartval(net);
    Vector hiAddrVect = getEndval(net);

    if((lowAddrVect == null) && ( hiAddrVect==null)){

       return true;
    }
    if(WatchUtil.isAddressInRange(ipaddr,lowAddrVect,hiAddrVect)){
     return true;
    }
    if(seed.inNodes.contains(ipaddr))
     return true;
    return false;

  }

  /**
   * Uses the normal ranges, or the DHCP ranges when the network has none. With no ranges at all it
   * returns the per-network version. If the address matches no range, the per-network version is
   * tried and, when that is null, range entry 0 is used. An address in the second of two ranges
   * gets entry 1.
   */
  public String getNetSnmpVersion(String ipString,String network){
	Vector lowAddrVect = null;
    	Vector hiAddrVect = null;
	String snmpVersion=null;

	lowAddrVect = getStartval(network);
        hiAddrVect = getEndval(network);
	if((lowAddrVect == null) && ( hiAddrVect==null)){
	  lowAddrVect = getDhcpStartval(network);
          hiAddrVect = getDhcpEndval(network);
	}

	if((lowAddrVect == null) && ( hiAddrVect==null)){
	    return (String)netSnmpVersions.get(network);
	}

	int result = WatchUtil.getAddressRangeIndex(ipString,lowAddrVect,hiAddrVect);
	if(result == -1)
	snmpVersion = (String)netSnmpVersions.get(network);

	if(snmpVersion == null){
		if(result == -1)
		  result = 0;
		Vector netRangeSnmpVersion = (Vector)netRangeSnmpVersions.get(network);
		if(netRangeSnmpVersion != null && netRangeSnmpVersion.size() > result)
		{
		 snmpVersion = netRangeSnmpVersion.elementAt(result).toString();
		}
	}
	return snmpVersion;
  }

  /**
   * Looks only at the normal ranges. An address outside them, or a range with no entry, gets the
   * per-network user names.
   */
  public Vector getNetUserName(String ipString,String network){
    Vector lowAddrVect = getStartval(network);
    Vector hiAddrVect = getEndval(network);
    if((lowAddrVect == null) && ( hiAddrVect==null)){
      return (Vector)netUserNames.get(network);
    }


    int result = WatchUtil.getAddressRangeIndex(ipString,lowAddrVect,hiAddrVect);
    if(result == -1)
      return (Vector)netUserNames.get(network);
    Vector  netRangeUserName = (Vector)netRangeUserNames.get(network);

    if(netRangeUserName != null && netRangeUserName.size() > result)
    {
     return (Vector)netRangeUserName.elementAt(result);
    }
    return (Vector)netUserNames.get(network);
  }

  /**
   * Same selection as getNetUserName, returning the matched range's context name as a string.
   */
  public String getNetContextName(String ipString,String network){
    Vector lowAddrVect = getStartval(network);
    Vector hiAddrVect = getEndval(network);
    if((lowAddrVect == null) && ( hiAddrVect==null)){
      return (String)netContextNames.get(network);
    }


    int result = WatchUtil.getAddressRangeIndex(ipString,lowAddrVect,hiAddrVect);
    if(result == -1)
      return (String)netContextNames.get(network);

    Vector netRangeContextName = (Vector)netRangeContextNames.get(network);

    if(netRangeContextName!= null && netRangeContextName.size() > result)
    {
     return netRangeContextName.elementAt(result).toString();
    }
    return (String)netContextNames.get(network);
  }

  /**
   * Falls back to the DHCP ranges like getNetSnmpVersion, but returns the per-network ports
   * directly when the address matches no range.
   */
  public Vector getNetSnmpPort(String ipString,String network){
    Vector lowAddrVect = getStartval(network);
    Vector hiAddrVect = getEndval(network);
    if((lowAddrVect == null) && ( hiAddrVect==null)){
      lowAddrVect = getDhcpStartval(network);
      hiAddrVect = getDhcpEndval(network);
    }
    if((lowAddrVect == null) && ( hiAddrVect==null)){
      return (Vector)netSnmpPorts.get(network);
    }


    int result = WatchUtil.getAddressRangeIndex(ipString,lowAddrVect,hiAddrVect);
    if(result == -1)
      return (Vector)netSnmpPorts.get(network);

    Vector netRangeSnmpPort = (Vector)netRangeSnmpPorts.get(network);

    if(netRangeSnmpPort != null && netRangeSnmpPort.size() > result)
    {
     return (Vector)netRangeSnmpPort.elementAt(result);
    }
    return (Vector)netSnmpPorts.get(network);
  }

  /**
   * Same selection as getNetSnmpPort, applied to the read communities.
   */
  public Vector getNetSnmpCommunity(String ipString,String network){
    Vector lowAddrVect = getStartval(network);
    Vector hiAddrVect = getEndval(network);
    if((lowAddrVect == null) && ( hiAddrVect==null)){
      lowAddrVect = getDhcpStartval(network);
      hiAddrVect = getDhcpEndval(network);
    }
    if((lowAddrVect == null) && ( hiAddrVect==null)){
      return (Vector)netSnmpCommunities.get(network);
    }


    int result = WatchUtil.getAddressRangeIndex(ipString,lowAddrVect,hiAddrVect);
    if(result == -1)
      return (Vector)netSnmpCommunities.get(network);

    Vector netRangeSnmpCommunity = (Vector)netRangeSnmpCommunities.get(network);

    if(netRangeSnmpCommunity != null && netRangeSnmpCommunity.size() > result)
    {
     return (Vector)netRangeSnmpCommunity.elementAt(result);
    }
    return (Vector)netSnmpCommunities.get(network);
  }

  /**
   * Networks without DHCP ranges never match.
   */
  public boolean inDHCPRange(String ipaddr,String net,String netmask ){
    Vector lowAddrVect = getDhcpStartval(net);
    Vector hiAddrVect = getDhcpEndval(net);
    if((lowAddrVect == null) && ( hiAddrVect==null)){
      return false;
    }

    return WatchUtil.isAddressInRange(ipaddr,lowAddrVect,hiAddrVect);

  }
  public String getLocalNetworkAddrs(){
   // Always reads the first local network; an empty list makes Vector.elementAt throw.
   return (String)ServerDetails.localNetworks.elementAt(0);
  }


  public static void println(String str)
  {
    // Logs at level 2 on the discovery user log, and only while the static logging flag is on.
    if(disTopoLogFileFlag == true)
       NmsLogMgr.DISCOVERYUSER.log(str, 2);

  }


   /**
     * Reads the user specified discovery information from conf/userdiscovery.conf.
     * For each USER_DISCOVERY_INFO element, the CLASS_INFO properties are mapped
     * to a vector of properties, one for each ARGS element.
     */
    void getUserDiscoveryInfo(){
        XMLDataReader xdr = null;
        Vector nodes = null;

        try{
            // A missing or unreadable file is logged and ends the method, which leaves
            // userDiscInfoTable empty.
            xdr = new XMLDataReader(PureUtils.rootDir +"conf/userdiscovery" +".conf",false,true);
            XMLNode rootNode = xdr.getRootNode();
            if( rootNode == null )
                return;

            nodes = rootNode.getChildNodes();

        }catch(Exception e){
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" ")+ e.getMessage()+NmsUtil.GetString(" Please make the necessary corrections and re-start the NMS-server"),e);
            return;
        }

        // If an element node contains the string "USER_DISCOVERY_INFO" obtain all attrs-values
        // and children which are Element nodes.

        Enumeration enum2 = nodes.elements();
        while(enum2.hasMoreElements()){
            XMLNode node = (XMLNode)enum2.nextElement();

            // Nodes of type 4 are skipped before their names are compared.
            if( node.getNodeType() == 4)
                continue;
            if( node == null )
                continue;
            if( !node.getNodeName().equals("USER_DISCOVERY_INFO") )
                continue;
            Vector childrenNodes = node.getChildNodes();

            Hashtable entries = null;
            Vector tempVectOfProps = null;
            Properties tempClassInfoProp = null;
            Properties tempPropsOfArgs = null;
            boolean classInfoPresent = false;
            String str = null;

            Enumeration enu = childrenNodes.elements();
            while(enu.hasMoreElements()){
                 XMLNode childNode = (XMLNode)enu.nextElement();
                 // Only the first CLASS_INFO child that has attributes is looked at; the loop
                 // breaks after it even when its class name is empty.
                 if( childNode.getAttributeList() == null || childNode.getAttributeList().isEmpty()
                         || !childNode.getNodeName().equals("CLASS_INFO"))
                     continue;
                 tempClassInfoProp = new Properties();
                 str = (String)childNode.getAttribute("DISCOVERY_CLASSNAME");
                 if((str != null) && (!str.equals("")))
                 {
                     tempClassInfoProp.setProperty("DISCOVERY_CLASSNAME",str);
                     classInfoPresent = true;
                     str = (String)childNode.getAttribute("OBJECT_TYPE");
                     if((str != null) && (!str.equals("")))
                         tempClassInfoProp.setProperty("OBJECT_TYPE",str);
                     else
                         tempClassInfoProp.setProperty("OBJECT_TYPE","com.adventnet.nms.topodb.ManagedObject");
                 }
                 break;
            }

            // Only an entry with a class name is stored. Each ARGS child becomes one Properties of
            // its attributes, kept in document order.
            if( classInfoPresent ){
                tempVectOfProps = new Vector();

                Enumeration enu1 = childrenNodes.elements();
                while(enu1.hasMoreElements()){
                    XMLNode childNode = (XMLNode)enu1.nextElement();
                    if( !childNode.getNodeName().equals("ARGS") )
                        continue;
                    entries =  childNode.getAttributeList();
                    tempPropsOfArgs = new Properties();
                    Enumeration en = entries.keys();
                    while(en.hasMoreElements()){
                        str = en.nextElement().toString();
                        tempPropsOfArgs.setProperty( str , (String)entries.get(str));
                    }
                    tempVectOfProps.addElement( tempPropsOfArgs );
                }
                // Properties compares by content, so two entries with the same class name and
                // object type share one key and the later one replaces the earlier.
                userDiscInfoTable.put( tempClassInfoProp,tempVectOfProps );
            }
        }

    }

  /**
   * Re-reads the seed file and then lets SnmpUserTableUtility fill in the SNMPv3 user data.
   */
  public XMLNode getSeedFileWithV3Params(){
	XMLNode node = getSeedFile();
	SnmpUserTableUtility.selectFromUserTable(node);
	return node;
  }


  public XMLNode getSeedFile(){
   	// Parses the file from disk on every call, so the tree reflects the last dumpSeedInfo rather
   	// than this object's in-memory state.
   	String file = PureUtils.rootDir+"conf/seed.file";
    	XMLDataReader xmlReader= new XMLDataReader(file,false);
    	XMLNode rootnode = xmlReader.getRootNode();
    	return rootnode;
   }



   /**
    * Empties the seed's collections in place. Because the fields share these objects, they are
    * emptied too. The per-node SNMP tables and discoverParentNet are left as they are.
    */
   public void clearSeedInfo(){

	seed.inNets.removeAllElements();
	seed.netmasks.removeAllElements();
	seed.dhcpLow.clear();
	seed.dhcpHigh.clear();

	seed.low_val.clear();
	seed.high_val.clear();

	seed.outNets.removeAllElements();
	seed.outNetMasks.removeAllElements();
	seed.inNodes.removeAllElements();
	seed.nodemasks.removeAllElements();
	seed.outNodes.removeAllElements();
	seed.outNodeMasks.removeAllElements();
	seed.inFilter.clear();
	seed.outFilter.clear();
	seed.domainNames.clear();

	seed.netRangeSnmpVersions.clear();
	seed.netRangeUserNames.clear();
	seed.netRangeContextNames.clear();
	seed.netRangeSnmpPorts.clear();
	seed.netRangeSnmpCommunities.clear();

	seed.netSnmpVersions.clear();
	seed.netUserNames.clear();
	seed.netContextNames.clear();
	seed.netSnmpPorts.clear();
	seed.netSnmpCommunities.clear();

   }


/**
 * Only the "set" command does anything. It swaps the SNMPv3 user rows from the old seed tree to
 * the new one, clears the seed, and sends each element child of the new tree to
 * topodb.setDiscoveryParameters.
 */
public void handleSeedFile(XMLNode rootNode, String command)
{
  if(rootNode==null)
      return ;

  XMLNode seedNode = getSeedFile();
  Vector vold = seedNode.getChildNodes();
  Vector v = rootNode.getChildNodes();

  if(v== null ||v.size()==0){
      return ;
  }
  if(command.equalsIgnoreCase("set"))
  {
      SnmpUserTableUtility.deleteFromUserTable(seedNode);
      clearSeedInfo();
      SnmpUserTableUtility.insertIntoUserTable(rootNode);
      Enumeration en = v.elements();
      while(en.hasMoreElements()){
	boolean set = false;
	XMLNode node = (XMLNode)en.nextElement();
	if(node==null)
	   continue;

	// Only element nodes, type 1, are applied; text and other nodes are skipped.
	if(node.getNodeType()!= 1)
	   continue;

	Hashtable hash = node.getAttributeList();
	if((hash==null)||hash.isEmpty()){
	  try {
           	DBServer.topodb.setDiscoveryParameters(node);
          }catch(Exception e){
              NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception while setting discovery Parameters ")+node,e);
          }
	  continue;
	}
	String name = node.getNodeName();
	Enumeration enn = vold.elements();
	// Looks for a same-named old node with different attributes. If the scan finds none, the !set
	// branch below still applies the node, so every element node with attributes is sent exactly
	// once.
	while(enn.hasMoreElements()){
	  XMLNode oldNode = (XMLNode)enn.nextElement();
	  if(oldNode == null)
	    continue;
	  if(oldNode.getNodeType()!= 1 )
	    continue;
	  if(!name.equalsIgnoreCase(oldNode.getNodeName()))
	    continue;
	  Hashtable hashold = oldNode.getAttributeList();
	  if(hash.equals(hashold))
	    continue;
	 try {
		DBServer.topodb.setDiscoveryParameters(node);
         }catch(Exception e){
        	 NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception while setting discovery Parameters ")+node,e);
         }
	 set = true;
	 break;
	}
	if(!set){
	 try{
		DBServer.topodb.setDiscoveryParameters(node);
         }catch(Exception e){
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception while setting discovery Parameters ")+node,e);
         }
	 set = true;
	}

       }
  }
}

  /**
   * Cleans up the IPv6 engine, removes every watcher through removeNetWatcher, which may wait up
   * to 40 seconds per network, and then cleans up the server's sping.
   */
  public void cleanUp()
       {
	if(v6Engine != null)
	{
		v6Engine.cleanUp();
	}
	if(netWatchers == null)
	 return;
	 Enumeration en = netWatchers.keys();
	 while(en.hasMoreElements())
	 {
	   String str = (String)en.nextElement();
	   NetWatcher  netw =  (NetWatcher )netWatchers.get(str);
	   removeNetWatcher(netw);
	 }
	 serverDetails.sping.cleanUp();
       }

    public XMLNode getSeedNode()
    {
	return seed.parser.rootNode;
    }

    public static DiscoveryAPI getInstance()
    {
    	return discAPI;
    }

    /**
     * Sets the engine's known addresses even when discovery is off. The engine starts only when
     * the seed gives IPv6 multicast or unicast addresses, or when the server's own address
     * contains ':'.
     */
    public void initIPV6Discovery(Vector vec)
    {
	IPV6DiscoveryEngine.knownIPs = vec;
	if(seed.discover == false)
		return;
	Vector multicastAddresses = seed.getIPV6MulticastAddresses();
	Vector unicastAddresses = seed.getIPV6UnicastAddresses();
	if((multicastAddresses == null || multicastAddresses.size() == 0) && (unicastAddresses == null || unicastAddresses.size() == 0) && (serverDetails.ipAddr.indexOf(":") == -1))
			return;
	v6Engine = IPV6DiscoveryEngine.getInstance();
	v6Engine.init(multicastAddresses,unicastAddresses,serverDetails);
    }


	/**
	 * Runnable queued by the TO_DISCOVERIP handling. It passes the device type and properties to
	 * the registered client; exceptions are printed rather than thrown.
	 */
	class ScheduleIPDiscovery implements Runnable
	{
		String deviceType 	= "";
		Properties deviceProps 	= new java.util.Properties();

		public ScheduleIPDiscovery(String type, Properties props)
	    	{
	          deviceType  		= type;
	          deviceProps  	= props;
		}

	        public void run()
	        {
		    try
		    {
		        // client is read when the task runs rather than when it was queued, so it must
		        // still be registered at that point.
		        client.discoverObject(deviceType,deviceProps);
		    }
		    catch(Exception err)
		    {
		          err.printStackTrace();
		          System.err.println("Exception occured while Scheduling the Discovery");
		    }
		} //run ends.
	}
}
