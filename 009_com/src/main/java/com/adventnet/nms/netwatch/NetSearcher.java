/*
 * Drives discovery of one network as a Runnable that reschedules itself on the shared "discovery"
 * Scheduler, resuming each time from progress kept in its fields. The first run (firstTime) works
 * out the address span, from the watcher's optional start/end lists or the whole network, and may
 * start a DiscoverNet broadcast helper. Later runs probe pending seed nodes in batches, then walk
 * the address span, filter each address and send it to SetupNode.doSnmpTest. Each run handles at
 * most about discovery_requests_per_interval addresses before it queues itself again after
 * DISC_DELAY. Once the span is done, both run and the RunDisc tasks on the "Net_Disc"
 * nodeScheduler poll AdvanceNetSearcher.executeTask until it reports no work, and then rediscovery
 * is scheduled.
 */
package com.adventnet.nms.netwatch;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.SetupNode;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.SchedulingInterval;
import com.adventnet.nms.util.SnmpAsyncPing;
import com.adventnet.nms.util.WatchUtil;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NetSearcher implements Runnable
{
	/**
	 * Set true for the whole of each run and cleared in the finally block, so it is true only
	 * while run is executing.
	 */
	public volatile boolean currentlyScheduled = false;
	/**
	 * Read once from DBServer when the class loads; it caps how many addresses one run handles,
	 * through tr_count, before it reschedules.
	 */
	private static int discovery_requests_per_interval = DBServer.discovery_requests_per_interval;


public static String site_community = null;
public static int retries = 3;
/**
 * Lock object for initializeScheduler, so concurrent constructors create the discovery scheduler
 * at most once.
 */
static Integer syncObject = new Integer(0);

public static int timeout = 10000; //in millisecond

NetWatcher watch = null;
DiscoverNet disc;

/**
 * Creates the static discovery scheduler only if none exists yet. Every construction also calls
 * startNetThreadScheduler, which builds nodeScheduler once but queues another batch of RunDisc
 * tasks on each call.
 */
public NetSearcher (NetWatcher w)
{
	DiscoveryAPI.println(NmsUtil.GetString("NetSearcher (NetWatcher) for ") + w.net);

        watch = w;
       	if( scheduler == null )
       	{
       		initializeScheduler(10);
       	}
	startNetThreadScheduler(Scheduler.getNoOfThreadsSpecified("Net_Disc")*Scheduler.getNoOfThreadsSpecified("discovery"), Scheduler.getNoOfThreadsSpecified("Net_Disc"));
}

/**
 * Stops only the broadcast helper; any run already queued on the scheduler still executes.
 */
public void stopDiscovery()
{
	if(disc != null)
	disc.stopThread();
}


/**
 * True means the next run redoes setup; every terminal path sets it back to true so the next
 * scheduled run starts a fresh pass.
 */
boolean firstTime = true;
boolean firstResTime = true;
/**
 * True while walking one configured range; false makes the next run pop the next start/end pair at
 * the range check.
 */
boolean ipLoop = false;
/**
 * True while part of a seed batch is still pending; it also freezes num_seed_nodes so the batch
 * size stays fixed.
 */
boolean seedLoop = false;
int num_seeds_added = 0;
int num_seed_nodes = 0;
/**
 * numips is the number of addresses to cover, ii the number handled so far, and startval the
 * offset of the next address from lNet.
 */
long numips = 0;
long startval = 0;
long ii = 0;
/**
 * Addresses already probed in this pass; rebuilt on each first-time setup so a seed or range
 * address is probed only once per pass.
 */
Vector triedAddresses;
/**
 * In broadcast mode this is the allow-list: only addresses that answered the broadcast, or that
 * are listed in seed.inNodes, are probed.
 */
Vector broadcastVect = new Vector();
long lNet;
Vector startaddrvect = null;
Vector endaddrvect = null;
/**
 * Absolute end address of the current configured range; 0 means no range end applies.
 */
long endval = 0;
boolean doNotStopNow = false;
/**
 * Passed to AdvanceNetSearcher and read by RunDisc; while it is false, RunDisc keeps polling every
 * 100 ms.
 */
boolean requestComplete = false;
SetupNode sn = null;
/**
 * First-time setup calls initializeResources only when this is positive.
 */
int threadCount = 0;

public int  getThreadCount()
{
       return threadCount;
}

private int localcounter = 0;

public void run()
{
// tr_count counts addresses handled within this run; a skipped or probed address sets test and
// continues the while loop until tr_count passes the cap.
boolean test = true;
        int tr_count = 1;
	long lnet = 0;
	while (test)
	{
	currentlyScheduled = true;
	test = false;	// set again only when the next address is handled within this same run
	try
	{
	currentlyScheduled = true;
	// With no watcher the run ends without rescheduling, so discovery stops until it is scheduled
	// again.
	if( watch == null )
	{	
		firstTime = true;
		break;
	}
	// An unmanaged network stops the broadcast helper and ends without rescheduling.
	if( watch.mo != null && ! watch.mo.getManaged() )
	{
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network not managed. Disabling discovery: ")+watch.net, 3);
		if(disc != null)
			disc.stopThread();
		firstTime = true;
		break;
	}
	// Polls every 2000 ms until the network has been added.
	if(!(watch.networkAdditionStatusFlag))
	{
		schedule(2000);break;
	}

	if (firstTime)
	{
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Starting Discovery for: ")+watch.net, 3);

		try {
		// Nodes already in the database; rediscoverTheIp uses them to skip known addresses. On
		// RemoteException the previous value is kept.
		watch.discovered_nodes = watch.getDiscoveryAPI().getDiscoveredNodes(watch.net);
		} catch (RemoteException e) {
		DiscoveryAPI.println(NmsUtil.GetString("Exception while getting discovered nodes of network ")+watch.net+NmsUtil.GetString(" ")+e);
		}

                if( threadCount > 0 )
                {
                        watch.netWatcherClient.initializeResources();
                }
		try{ 
			watch.netWatcherClient.discoveryStart(watch);
		}catch(RemoteException re)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("RemoteException occured in run : NetSearcher ")+re, null);
		}

		lnet = NetWatchUtil.getAddrLong(watch.net, watch.getDomainName());
		String startaddr= null;
		String endaddr= null;
		startaddrvect = null;
		endaddrvect = null;
		endval = 0;
		// Cloned so the remove(0) calls in the range step consume a private copy of the configured
		// range lists.
		if(watch.API.getStartval(watch.net) != null)
			startaddrvect = (Vector)(watch.API.getStartval(watch.net)).clone();
		if(watch.API.getEndval(watch.net) != null)
			endaddrvect = (Vector)(watch.API.getEndval(watch.net)).clone();

		
		if(startaddrvect != null  && endaddrvect != null && startaddrvect.size() == endaddrvect.size())
		{
			int startLen = startaddrvect.size();
			for(int j=startLen-1;j >=0;j--)
			{
				startaddr = (String)startaddrvect.elementAt(j);
			endaddr = (String)endaddrvect.elementAt(j);
		
				if(!NetWatchUtil.inNet(startaddr,watch.net, watch.netmask, watch.getDomainName()) ||
				 !NetWatchUtil.inNet(endaddr,watch.net, watch.netmask, watch.getDomainName()))
				{
					startval = 0;
					numips = NetWatchUtil.getNumIPs(watch.net, watch.netmask, watch.getDomainName());
					break;
				}
	
				long startip = WatchUtil.getAddrLong(startaddr);
				startval = startip-lnet;
				long end = (WatchUtil.getAddrLong(endaddr)-lnet);
				numips = numips + end-startval+2;
			}
		}
		else
		{
			startval = 0;
			numips = NetWatchUtil.getNumIPs(watch.net, watch.netmask, watch.getDomainName());
		}
		// A zero or negative count ends discovery without rescheduling.
		if(numips <= 0)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid network address or netmask.  Net: ")+watch.net+NmsUtil.GetString(" Mask: ")+watch.netmask, 2);
			firstTime = true;
			break;
		}
		


		// Starts the broadcast helper whenever broadcast-response discovery is on; its database
		// later supplies seed nodes.
		if((startaddr == null  || startaddr!= null ) && watch.getDiscoveryAPI().discover_bc_resp_ips)
		{
			disc = new DiscoverNet(watch.net,watch.netmask, watch);
			disc.init();
			
		}		
		// Counts the enabled broadcast kinds, SNMP and ICMP. When any are on, the first pass waits
		// 5000 ms per kind plus 2000 ms for replies, e.g. both on gives 12000 ms. With none, the
		// scan starts in this same run.
		int tempInt = 0;
		if(watch.getDiscoveryAPI().discover_bc_resp_ips)
		{
		if(watch.getDiscoveryAPI().seed.snmp_discovery)
		tempInt++;
		if(watch.getDiscoveryAPI().seed.icmp_discovery)
		tempInt++;
		}
		firstTime = false;
		triedAddresses = new Vector();
		lNet = NetWatchUtil.getAddrLong(watch.net, watch.getDomainName());
		if(tempInt >= 1)
        	{
			 schedule((tempInt*5000)+2000);
			break;
		}
	}
	
	
	try
	{
	// Range bookkeeping and the refilling of seeds are skipped while a seed batch is still being
	// worked through.
	if(!seedLoop)
	{
		
		requestComplete = true;
		// All addresses are covered, so the run polls AdvanceNetSearcher. True means work remains
		// and the check repeats in 5 ms. The first false waits a full SNMP backoff before checking
		// again, and a later false finishes the pass.
		if( ii >= numips )
		{
			sn = (SetupNode)watch.netWatcherClient;
			SnmpAsyncPing sap1 = sn.getSAP();
			AdvanceNetSearcher ans1 = sap1.getAdvNetSearcher();
			ans1.setRequestComplete(requestComplete);
			boolean result = false;
			result = ans1.executeTask(watch.netWatcherClient, watch);

			if(!result)
			{
				if(firstResTime)
				{
					firstResTime = false;
					// getSchTime sums the timeout over the retry backoffs, and the sum is
					// multiplied by 1000. Example: retries 2 and timeout 5 give 5+10+20 = 35, so
					// the wait is 35000.
					if(watch != null)
					schedule(getSchTime(watch.snmp_retries, NmsUtil.SNMP_TIMEOUT, false)*1000);
					else
					schedule(getSchTime(0, NmsUtil.SNMP_TIMEOUT, false)*1000);
				}
				else
				{
					if(disc != null && broadcastVect.size() == 0)
					{
						String[] args = {watch.net};

						NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("None of the nodes in the network  {0} responded for the broadcast message.No nodes discovered for network {0}"),args), 3);
					}

					// Resets all progress so that the next run performs first-time setup again.
					ipLoop = false;
					startval = 0;
					endval = 0;
					numips = 0;
					ii = 0;
					
					firstTime = true;
					doNotStopNow = false;


					watch.netWatcherClient.discoveryFinish(watch);
					watch.netWatcherClient.cleanUpResources();
					

					// A non-negative REDISCOVER_INTERVAL is a fixed delay; otherwise the delay
					// comes from the monthDays/weekDays/hours calendar.
					if( watch.REDISCOVER_INTERVAL  >= 0 )
					{
						schedule(watch.REDISCOVER_INTERVAL);
						Date d = new Date();
						NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Discovery of network ")+watch.net+" finished at "+d.toString()+NmsUtil.GetString(". ReDiscovery scheduled at ")+(new Date (d.getTime()+watch.REDISCOVER_INTERVAL)).toString(), 3);
						setDiscOverTime();
					}
					else
					{
						SchedulingInterval ri = new SchedulingInterval();
						long interval = ri.getInterval(watch.monthDays, watch.weekDays, watch.hours);
						schedule(interval);
						Date d = new Date();
						NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Discovery of network ")+watch.net+NmsUtil.GetString(" finished at ")+d+NmsUtil.GetString(". ReDiscovery scheduled at ")+(new Date (d.getTime()+interval)).toString(), 3);
						setDiscOverTime();
						watch.discRestartTime = watch.discEndTime + interval;
					}

					// When initial seed parameters are present, the watcher is set to steady_state
					// and re-initialised from the seed.
					if(watch.getDiscoveryAPI().seed.initial_parameters_present)
					{
						watch.steady_state=true;
						watch.init(watch.API.seed);
					}



					break;		
				}
			}
			else
			{
				firstResTime = false;
				schedule((long)5);
			}
			break;
		}



		if (ipLoop == false && (startval != 0 && startaddrvect.size() > 0))
		{
			long start = WatchUtil.getAddrLong((String) startaddrvect.remove(0));
			startval = start - lNet - 1;
			endval = WatchUtil.getAddrLong((String) endaddrvect.remove(0));
		}
		ipLoop = true;
		// Managed state is checked again, because the first-time check runs only on setup passes.
		if( watch != null && watch.mo != null && ! watch.mo.getManaged() )
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network not managed. Disabling discovery: ")+watch.net, 3);
			if(disc != null)
				disc.stopThread();
			firstTime = true;
			break;
		}



		// Moves broadcast responders into seed_nodes if they are in the network and are neither
		// seeds nor already discovered. In broadcast mode it also adds them to the allow-list.
		// Only the number of entries read at the start is removed, so entries added later stay for
		// a later run.
		if(disc != null && disc.database != null)
		{
			int database_size = disc.database.size();
			for( int j = 0; j<database_size; j++)
			{
				String ipa = (String) disc.database.elementAt(j);
				if(NetWatchUtil.inNet(ipa,watch.net, watch.netmask, watch.getDomainName()) && ! watch.seed_nodes.contains(ipa) && ( watch.discovered_nodes == null || ! watch.discovered_nodes.contains(ipa)) )
				{
						watch.seed_nodes.addElement(ipa);
						if( watch.getDiscoveryAPI().discover_bc_resp_ips && ! broadcastVect.contains(ipa))
						broadcastVect.addElement(ipa);
				}
			}
			for( int j = 0; j<database_size; j++ )
				disc.database.removeElementAt(0);	
		}

		// Configured seed inNodes inside the network are added to the broadcast allow-list as
		// well.
		if(watch.API.seed.inNodes != null && watch.getDiscoveryAPI().discover_bc_resp_ips)
		{
			for(int i=0;i<watch.API.seed.inNodes.size();i++)
			{
				String nodeip = (String) watch.API.seed.inNodes.elementAt(i);
				if( nodeip != null & !broadcastVect.contains(nodeip) && watch.netOperations.isInNetwork(nodeip, watch) )
				{
					broadcastVect.addElement(nodeip);
				}
			}
		}
	}

	// Closes a finished batch by dropping the processed seeds. If seeds were appended during the
	// batch, only the first num_seed_nodes are removed, so the new ones survive.
	if(num_seeds_added >= num_seed_nodes)
	{
		seedLoop = false;
		num_seeds_added=0;
		if(watch.seed_nodes.size() == num_seed_nodes)
			watch.seed_nodes = new Vector();
		else
		{
			for(int i=0;i<num_seed_nodes;i++)
			{
				watch.seed_nodes.removeElementAt(0);
			}
		}
	}



	// The batch size is taken only between batches, so seeds appended mid-batch do not shift the
	// index num_seeds_added.
	if(seedLoop == false)
		num_seed_nodes = watch.seed_nodes.size();

	// Seeds are served before range addresses. A probed seed always ends the run with a DISC_DELAY
	// reschedule, so at most one seed is probed per run.
	if(num_seed_nodes > 0 )
	{
		seedLoop = true;
        	String ipaddr = (String)watch.seed_nodes.elementAt(num_seeds_added);
	// In broadcast mode a seed that is not on the allow-list is skipped, and each skip costs a
	// full DISC_DELAY.
	if(watch.getDiscoveryAPI().discover_bc_resp_ips)
	{
		if(!broadcastVect.contains(ipaddr))
		{
			num_seeds_added++;
			schedule(watch.DISC_DELAY);
			break;
		}
	}

		if ( triedAddresses.contains(ipaddr) )
		{
		num_seeds_added++;
		if(tr_count > discovery_requests_per_interval)
		{
		tr_count = 1;
		schedule(watch.DISC_DELAY);
		}
		else
		{
		tr_count++;
		test = true;
		continue;
		}
		break;
		}
	
		triedAddresses.addElement(ipaddr);
		boolean discover = rediscoverTheIp(ipaddr);
	
		// The address is probed only if rediscoverTheIp allows it, it lies in the network and
		// configured range, it is not the broadcast address, it is not in the excluded
		// nodes/masks, and it is not the network address itself.
		if(discover && watch.netOperations.isInNetwork(ipaddr, watch) && watch.netOperations.isInRange(ipaddr, watch) && (!watch.netOperations.isBroadcastAddr(ipaddr, watch.getNetmask(), watch.getNet()))  && !(watch.isInOutNodesAndMasks(ipaddr, watch.getNetmask()))  && !ipaddr.equals(watch.net))
		{
	
			try
			{
			 sn = (SetupNode)watch.netWatcherClient;
			sn.doSnmpTest(ipaddr,false,false);
			}
			catch(Exception anye)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in NetSearcher while pinging ")+ipaddr+NmsUtil.GetString("  :")+anye, anye);
				num_seeds_added++;
				schedule(watch.DISC_DELAY);
				break;
			}
		}
		else
		{
		num_seeds_added++;
		if(tr_count > discovery_requests_per_interval)
		{
		tr_count = 1;
		schedule(watch.DISC_DELAY);
		}		
		else
		{
		tr_count++;
		test = true;
		continue;
		}
		break;
		}		

		// Same batch-closing step as above, applied right after a probe so the next run sees an
		// up-to-date seed list.
		num_seeds_added++;
		if(num_seeds_added >= num_seed_nodes)
		{
			seedLoop = false;
			num_seeds_added=0;
			if(watch.seed_nodes.size() == num_seed_nodes)
				watch.seed_nodes = new Vector();
			else
			{
				for(int i=0;i<num_seed_nodes;i++)
				{
					watch.seed_nodes.removeElementAt(0);
				}
			}
		}
		schedule(watch.DISC_DELAY);
		break;
	}
	else
	{
	
		String ipaddr = NetWatchUtil.convertAddr(lNet + startval++, watch.getDomainName());

		long ip = WatchUtil.getAddrLong(ipaddr);
		// Reaching the range end clears ipLoop, so the next run pops the following start/end pair.
		if (endval !=0 && ip >= endval )
			ipLoop = false;
		// In broadcast mode, addresses not on the allow-list are counted as handled without being
		// probed.
		if(watch.getDiscoveryAPI().discover_bc_resp_ips)
		{                       
		if(!broadcastVect.contains(ipaddr))
		{
			ii++;
                	if(tr_count > discovery_requests_per_interval)
                	{
                	tr_count = 1;
                	schedule(watch.DISC_DELAY);
                	}                
                	else
                	{
                	tr_count++;
                	test = true;
                	continue;
                	}
			break;
		}
			

		}

		if ( triedAddresses.contains(ipaddr) )
		{
		ii++;
                if(tr_count > discovery_requests_per_interval)
                {
                tr_count = 1;
                schedule(watch.DISC_DELAY);
                }        
                else
                {
                tr_count++;
                test = true;
                continue;
                }
		break;
		}


		boolean discover = rediscoverTheIp(ipaddr);

		if(!(discover && watch.netOperations.isInNetwork(ipaddr, watch) && watch.netOperations.isInRange(ipaddr, watch) && (!watch.netOperations.isBroadcastAddr(ipaddr, watch.getNetmask(), watch.getNet()))  && !(watch.isInOutNodesAndMasks(ipaddr, watch.getNetmask()))  && !ipaddr.equals(watch.net)))
		{
		ii++;
                if(tr_count > discovery_requests_per_interval)
                {
                tr_count = 1;
                schedule(watch.DISC_DELAY);
                }        
                else
                {
                tr_count++;
                test = true;
                continue;
                }
		break;
		}



		try
		{
		sn = (SetupNode)watch.netWatcherClient;
		sn.doSnmpTest(ipaddr,false,false);
		}
		catch(Exception anye)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in NetSearcher while pinging ")+ipaddr+NmsUtil.GetString("  :")+anye, anye);
			ii++;
			schedule(watch.DISC_DELAY);
			break;
		}
		// Each handled address counts toward numips; the run keeps going in-line until the per-run
		// cap is reached.
		ii++;
		if(ii < numips)
		{
			if(tr_count < discovery_requests_per_interval)
			{
			tr_count++;
			test = true;
			continue;
			}
			tr_count = 1;
			schedule(watch.DISC_DELAY);
			break;
		}
		// The last address was just handled, so the counters are reset and the same completion
		// polling as in the ii >= numips branch follows.
		ipLoop = false;
		startval = 0;
		numips = 0;
		ii = 0;
		requestComplete = true;
			sn = (SetupNode)watch.netWatcherClient;
			SnmpAsyncPing sap1 = sn.getSAP();
			AdvanceNetSearcher ans1 = sap1.getAdvNetSearcher();
			ans1.setRequestComplete(requestComplete);
			boolean result = false;
                        result = ans1.executeTask(watch.netWatcherClient, watch);

		if(!result)
		{
			if(firstResTime)
			{
				firstResTime = false;
				if(watch != null && watch.snmp_retries != 0)
					schedule(getSchTime(watch.snmp_retries, NmsUtil.SNMP_TIMEOUT, true)*1000);
				else
					schedule(getSchTime(0, NmsUtil.SNMP_TIMEOUT, true)*1000);
			}
			else
			{
				if(disc != null && broadcastVect.size() == 0)
				{
					String[] args = {watch.net};
	
					NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("None of the nodes in the network {0} responded for the broadcast message.No nodes discovered for network {0}"),args), 3);
				}
				doNotStopNow = false;
				ipLoop = false;
				startval = 0;
				endval = 0;
				numips = 0;
				ii = 0;
				firstTime = true;
	
	
				watch.netWatcherClient.discoveryFinish(watch);
				watch.netWatcherClient.cleanUpResources();

				if( watch.REDISCOVER_INTERVAL  >= 0 )
				{
					schedule(watch.REDISCOVER_INTERVAL);
					Date d = new Date();
					NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Discovery of network ")+watch.net+NmsUtil.GetString(" finished at ")+d.toString()+NmsUtil.GetString(". ReDiscovery scheduled at ")+(new Date (d.getTime()+watch.REDISCOVER_INTERVAL)).toString(), 3);
					setDiscOverTime();
				}
				else
				{
					SchedulingInterval ri = new SchedulingInterval();
					long interval = ri.getInterval(watch.monthDays, watch.weekDays, watch.hours);
					schedule(interval);
					Date d = new Date();
					NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Discovery of network ")+watch.net+NmsUtil.GetString(" finished at ")+d+NmsUtil.GetString(". ReDiscovery scheduled at ")+(new Date (d.getTime()+interval)).toString(), 3);
					setDiscOverTime();
					watch.discRestartTime = watch.discEndTime + interval;
				}
	
				if(watch.getDiscoveryAPI().seed.initial_parameters_present)
				{
					watch.steady_state=true;
					watch.init(watch.API.seed);
				}
				break;
			}
		}
		else
		{
			firstResTime = false;
			schedule((long)5);
		}
		}
	}
	catch(Exception ee)
	{
		// Any exception logs and ends the run without rescheduling, which stops this network's
		// discovery until something schedules it again.
		DiscoveryAPI.println(NmsUtil.GetString("NetSearcher (run) : Exception ")+ee);
		ee.printStackTrace();
		break;
	}
	}
	catch(Exception ee)
	{
		DiscoveryAPI.println(NmsUtil.GetString("NetSearcher (run) : Exception ")+ee);
		ee.printStackTrace();
		break;
	}
	finally
	{
		// Also runs on each continue, and the loop head then sets the flag true again.
		currentlyScheduled = false;
	}

	}


}

/**
 * The restart time is end time plus REDISCOVER_INTERVAL; the calendar branch then replaces it with its own interval.
 */
private void setDiscOverTime() {
        long currentTime = System.currentTimeMillis();
        watch.discEndTime = currentTime;
        watch.discRestartTime = currentTime+watch.REDISCOVER_INTERVAL;
}



/**
 * Once unSchedule or nodeUnSchedule sets these flags, schedule and nodeSchedule do nothing until
 * forceSchedule or forceNodeSchedule clears them.
 */
boolean unSchedule = false;
boolean nodeUnSchedule = false;
/**
 * Static, so all NetSearcher instances share one discovery scheduler and one Net_Disc scheduler.
 */
public static Scheduler scheduler;
public static Scheduler nodeScheduler;

  /**
   * pingAddress returns PING_FAILED when neither SNMP nor ping gets an answer; other values come
   * from netWatcherClient.update.
   */
  static final int SUCCESS = 0;
  static final int FILTER_REJECTED = 1;
  static final int SEED_FILE_REJECTED = 2;
  static final int PING_FAILED = 3;


/**
 * Clears the node stop flag and queues a new RunDisc after interval ms, even when node scheduling
 * was stopped.
 */
void forceNodeSchedule(String ipa, boolean flag, int interval)
{
	nodeUnSchedule = false;
	Date d = new Date();
	d = new Date(d.getTime() + interval);
	RunDisc rd = new RunDisc();
		nodeScheduler.scheduleTask(rd, d);
}

void nodeSchedule(String ipa, boolean flag, long interval)
{
	if (nodeUnSchedule) return;
	RunDisc rd = new RunDisc();
	Date d = new Date();
	d = new Date(d.getTime() + interval);
		nodeScheduler.scheduleTask(rd, d);
}

/**
 * Queues a new RunDisc, whose firstTimeFlag starts true, instead of requeuing an existing one.
 */
void nodeSchedule(long interval)
{
	if (nodeUnSchedule) return;
	RunDisc rd = new RunDisc();
	Date d = new Date();
	d = new Date(d.getTime() + interval);
	nodeScheduler.scheduleTask(rd, d);
}

/**
 * Requeues the given task; a null task is ignored.
 */
void nodeSchedule(Runnable run, long interval)
{
        if (nodeUnSchedule) return;
        Date d = new Date();
        d = new Date(d.getTime() + interval);
	if( run != null)
        	nodeScheduler.scheduleTask(run, d);
}

/**
 * Sets the flag first, so a RunDisc that reaches nodeSchedule afterwards stops requeuing itself.
 */
void nodeUnSchedule()
{
	nodeUnSchedule = true;
	nodeScheduler.removeTask(this);
}

void forceSchedule(int interval)
{
	unSchedule = false;
	Date d = new Date();
	d = new Date(d.getTime() + interval);
	scheduler.scheduleTask(this, d);
}

/**
 * Each call queues one run at now plus interval ms; run calls this again to continue, so progress
 * depends on every path rescheduling.
 */
void schedule(long interval)
{
	if (unSchedule) return;
	Date d = new Date();
	d = new Date(d.getTime() + interval);
	scheduler.scheduleTask(this, d);
}

void unSchedule()
{
	unSchedule = true;
	scheduler.removeTask(this);
}

/**
 * True from the end of first-time setup until a pass completes or aborts.
 */
boolean isalive()
{
return ! firstTime;
}

/**
 * totalCount sets the Net_Disc pool size. Each of the netdiscCount RunDisc tasks starts 100 ms
 * after the call.
 */
public void startNetThreadScheduler(int totalCount, int netdiscCount)
{
  if(totalCount > 0)
  {
	if(nodeScheduler == null)
	{
		nodeScheduler = Scheduler.createScheduler("Net_Disc",totalCount);
 
		if(! nodeScheduler.isAlive() )
			 nodeScheduler.start();
	}
	if(netdiscCount > 0)
	{
		for(int i=0;i<netdiscCount;i++)
		{
			nodeSchedule(100);
		}
	}
  }
}

public static void initializeScheduler(int maxThreads)
{
        DiscoveryAPI.println(NmsUtil.GetString("initializeScheduler"));
        synchronized (syncObject)
        {
                // Creates and starts the scheduler only when no scheduler named "discovery" is
                // registered.
                if( Scheduler.getScheduler( "discovery" ) == null  )
                {
                        scheduler = Scheduler.createScheduler("discovery");
                        if( scheduler != null)
			{
                        scheduler.start();
			}
			else
			{
			DiscoveryAPI.println(NmsUtil.GetString("Failed to create the scheduler"));
			}
		}
	}
}

/**
 * Addresses in a DHCP range are always probed. Already discovered nodes are probed only when
 * rediscoverAlreadyDiscovered is set, and all other addresses are probed.
 */
boolean rediscoverTheIp( String ipaddr )
{
	

	String netAddress =NetWatchUtil.truncateDomainName(watch.getNet(), watch.getDomainName());

	if(watch.getDiscoveryAPI().inDHCPRange(ipaddr, netAddress, watch.netmask))
		return true;

	if( watch.discovered_nodes != null && watch.discovered_nodes.contains( ipaddr ))
	{
		if( watch.rediscoverAlreadyDiscovered )
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	else
	{
		return true;
	}
}



/**
 * A non-negative result from update is returned directly. Otherwise SNMP is tried with the node's
 * seed community, or with every read community in turn. The port is the node's configured port,
 * else the global port map, else 161. Without an SNMP reply it falls back to ICMP ping.
 */
int pingAddress( String ipaddr, boolean isTest ) throws RemoteException
{
	int returnValue = watch.netWatcherClient.update( ipaddr, isTest, false );

	if (returnValue >= 0 )
		return returnValue;

	String c = (String) watch.seed_communs.get( ipaddr );
	Vector communities;

	if( c == null )
		communities = watch.readComm; 
	else
	{
		communities = new Vector();
		communities.addElement( c );	
	}
	
	Hashtable h = null;

	String comm= null;

	for( Enumeration e = communities.elements(); e.hasMoreElements(); )
	{
		comm = (String)e.nextElement();
		String port;

		if( (port = (String) watch.snmp_port.get(ipaddr)) != null )
		{
			watch.sping.port = port;
			h = watch.sping.nodeping( ipaddr, comm, watch.snmp_retries );
		}	
		else if( watch.getDiscoveryAPI().snmpPortsOnNodes != null )	
		{
			h = watch.sping.nodeping( ipaddr, comm, watch.snmp_retries, watch.getDiscoveryAPI().snmpPortsOnNodes );
		}
		else
		{
			watch.sping.port = "161";
			h = watch.sping.nodeping( ipaddr, comm, watch.snmp_retries );
		}

		// Stop at the first community that answers.
		if( h != null )
			break;
	}

	int res = 0;
	if( h != null )
		res = watch.netWatcherClient.update( watch, ipaddr, h, comm );
	else
	{
		int retry;
		// Native ping uses the class-wide ICMP retry count; Java ping uses the watcher's retries
		// and timeout.
		if( NmsUtil.nativePing )
			retry = NetWatcher.icmp_retries;
		else
		{
			retry = watch.ping_retries;
			Ping.setPingTimeout (watch.ping_timeout);
		}

		if( ! Ping.ping( ipaddr,retry) )
		{
			res = PING_FAILED;
		}
		else
			res = watch.netWatcherClient.update( watch, ipaddr);
	}

	return res;
}

/**
 * Returns the sum of timeout·2^i for i = 0..retries, truncated to long; e.g. retries 3 and timeout
 * 2 give 2+4+8+16 = 30. Both values of multiple give the same result.
 */
long getSchTime(int retries, long timeout, boolean multiple)
{
	double d = 0;
	for(int i=0;i<=retries;i++)
	{
		d = d + (timeout*Math.pow(2.0,(double)i));
	}
	Double dt = new Double(d);
	long toReturn = dt.longValue();
	if(multiple)
		return toReturn;
	return toReturn;
}

	/**
	 * Runs on the Net_Disc scheduler and polls AdvanceNetSearcher.executeTask alongside the main
	 * searcher. It requeues itself until the pass ends.
	 */
	class RunDisc implements Runnable
	{
		String ipa = "";
		boolean firstTimeFlag = true;
		SetupNode sn1 = null;
		AdvanceNetSearcher ans1 = null;
		public RunDisc( String ip, boolean flag )
		{
			ipa = ip;
		}	
		public RunDisc( )
		{
                        // The constructor stores the SetupNode only in a local variable, so field
                        // sn1 stays null and run resolves it on its first execution. Only ans1 is
                        // set here when a client exists.
                        SetupNode sn1 = (SetupNode)watch.netWatcherClient;
			
			if(sn1 == null)
			{
				nodeSchedule( this, 100);
				return;
			}

                        SnmpAsyncPing sap1 = sn1.getSAP();
                        ans1 = sap1.getAdvNetSearcher();
		}

		public void run()
		{
                        // While no client exists it retries in 20 ms. Once a client is found, ans1
                        // is taken from its SnmpAsyncPing.
                        while (sn1 == null)
                        {
                                sn1 = (SetupNode)watch.netWatcherClient;

                                if(sn1 == null)
                                {
                                        nodeSchedule( this, 20);
					return;
                                }
                                SnmpAsyncPing sap1 = sn1.getSAP();
				ans1 = sap1.getAdvNetSearcher();

                        }
			boolean result = false;
                        result = ans1.executeTask(watch.netWatcherClient, watch);

			// True means work remains, and the task polls again in 10 ms. False before
			// requestComplete retries in 100 ms. The first false after completion waits an SNMP
			// backoff. A later false either stops, if the searcher has reset to firstTime, or
			// polls in 10 ms.
			if(!result)
              		{
                        	if(!requestComplete)
                        	{
                               		nodeSchedule( this, 100);
                                	return;
                        	}
                        	else if(firstTimeFlag)
                        	{
                               		firstTimeFlag = false;

                                	// With retries configured it queues a fresh RunDisc, whose
                                	// firstTimeFlag starts true; with none it requeues this task,
                                	// whose flag is now false.
                                	if(watch != null && watch.snmp_retries != 0)
                                        	nodeSchedule(getSchTime(watch.snmp_retries, NmsUtil.SNMP_TIMEOUT, true)*1000);
                                	else
                                	{
                                        	nodeSchedule( this, getSchTime(0, NmsUtil.SNMP_TIMEOUT, true)*1000);
                                	}
                        	}
                        	else
                        	{
                                	if(firstTime)
                                        	return;
                               		nodeSchedule( this, 10);
                        	}
			}
                        else
                        {
                                firstTimeFlag = false;
                                nodeSchedule( this, 10);
                        }
			}
	}
}
