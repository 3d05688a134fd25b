package com.adventnet.nms.fe.perf;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.db.RelationalIfcImpl;
import com.adventnet.nms.db.SQLPerfUtility;
import com.adventnet.nms.db.SQLUtility;
import com.adventnet.nms.db.util.RelationalInterface;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.CollectedInfo;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.NmsPollException;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PollObserver;
import com.adventnet.nms.poll.PollUnitObserver;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.PollingObject;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.poll.RemotePoller;
import com.adventnet.nms.poll.ReportObject;
import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.ShutDownObserver;
import com.adventnet.nms.util.XMLNode;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Extending UnicastRemoteObject exports each instance over RMI, so the same object serves as the
 * PollAPI that clients call and as the PollObserver and PollUnitObserver that the backend calls
 * back.
 */
public class PollAPIProxyImpl extends UnicastRemoteObject implements PollAPI, PollUnitObserver, 
							PollObserver, BEFailOverListener, ShutDownObserver
{

	/**
	 * Backend handle that every forwarding method uses. It stays null if the constructor's remote
	 * lookup fails, and postBEFailOverNotification replaces it with a freshly looked-up handle.
	 */
	private PollAPI pollapi = null;
	/**
	 * The only route to the database for getPollsForAgent, getObjects, getNumPollObjects and
	 * getAllThresholdObjects; it is built from queryGen and sqlUtil at the end of the constructor.
	 */
	private PerfAPIDataFetcher dataFetch = null;

	/**
	 * The connection and the JDBC helpers below are read only while the constructor builds
	 * dataFetch.
	 */
	Connection conn = null;
	JdbcAPI jdbc = null;
	RelationalInterface relIfc;
	private SQLQueryGenerator queryGen = null;
	private SQLUtility sqlUtil = null;
	
	/**
	 * Maps a poll key to a Vector of client PollObservers. A key is added only after the proxy
	 * registered itself with the backend for that key, and it is removed when its last client
	 * leaves, so key presence tracks backend registration.
	 */
	private transient Hashtable pollObservers;
	/**
	 * Clients that get every CollectedInfo update; the proxy holds one backend all-data
	 * registration while this list is non-empty.
	 */
	private transient Vector allPollObservers;
	/**
	 * Maps an agent name to a Vector of client PollObservers, kept by the same rules as
	 * pollObservers.
	 */
	private transient Hashtable agentObservers;
	/**
	 * Clients of PolledData, PollingObject and XMLNode updates; the proxy holds one backend unit
	 * registration while this list is non-empty.
	 */
	private transient Vector unitObservers;	

	/**
	 * Gets the backend handle first, then creates the observer tables before registering for
	 * failover and shutdown, because both callbacks iterate those tables. A failed remote lookup
	 * is only logged and construction continues.
	 */
	public PollAPIProxyImpl() throws RemoteException
	{
		
		// singleJVM false means the backend runs in another process, so the handle comes from an
		// RMI lookup instead of the in-process API table.
		if (NmsMainFE.singleJVM == false) 
		{
			try
			{
				this.pollapi = (PollAPI) PureServerUtilsFE.lookupBEAPI("PollAPI");
			}
			catch (Exception ex)
			{
				NmsLogMgr.POLLERR.fail( "Problem in getting PollAPI in PollAPIProxyImpl "+ex,null);
			}
		}
		else
		{
			this.pollapi = (PollAPI)NmsUtil.getAPI("PollAPI");
		}
		pollObservers = new Hashtable();
		agentObservers= new Hashtable();
		allPollObservers = new Vector();
		unitObservers = new Vector();
		PureServerUtilsFE.clientSocketFE.registerBEFailOverListener((BEFailOverListener) this);
		PureServerUtils.registerForShutDown((ShutDownObserver) this);

		conn = NmsUtil.relapi.getConnection();
		jdbc = JdbcAPIImpl.getAPI();
		relIfc = new RelationalIfcImpl(jdbc);
		// The query generator is set to the PolledData table of PollDB with POLLUSERPROPS as its
		// user-property table, and it runs its queries through relIfc over the shared connection.
		queryGen = new SQLQueryGenerator(conn,"PollDB","PolledData","POLLUSERPROPS",relIfc);
		sqlUtil = new SQLPerfUtility(conn);
		// sqlUtil gets the same JdbcAPI instance as relIfc, so both helpers handed to the fetcher
		// use one JDBC layer.
		sqlUtil.setJdbcAPI(jdbc);
		dataFetch = PerfAPIDataFetcher.getInstance(queryGen,sqlUtil);
	}

	public boolean isInitialized() throws RemoteException
	{
		return pollapi.isInitialized();
	}

	public PolledData getPolledData(String key) throws UserTransactionException,NmsPollException, RemoteException
	{
		return pollapi.getPolledData(key);
	}

	public void addPoll(PolledData pdata) throws RemoteException, UserTransactionException, NmsPollException
	{
		// Write-style forwards such as add, modify, delete, remove, restart, stop, suspend and
		// resume call backUpInProcess_Session before the backend call. Several other mutating
		// forwards (thresholds, polling objects, reports) do not.
		PureServerUtils.backUpInProcess_Session();
		pollapi.addPoll(pdata);
	}

	public void addPolledData(PolledData pd, boolean passthrofilters) throws RemoteException, UserTransactionException, NmsPollException
	{
		PureServerUtils.backUpInProcess_Session();
		pollapi.addPolledData(pd, passthrofilters);
	}

	public void deletePoll(String nodename) throws UserTransactionException, NmsPollException, RemoteException
	{
		PureServerUtils.backUpInProcess_Session();
		pollapi.deletePoll(nodename);
	}

	public boolean removePoll(String key) throws RemoteException, NmsPollException, UserTransactionException
	{
		PureServerUtils.backUpInProcess_Session();
		return pollapi.removePoll(key);
	}

	public void restart() throws RemoteException
	{
		PureServerUtils.backUpInProcess_Session();
		pollapi.restart();
	}

	public void stopAll() throws RemoteException
	{
		PureServerUtils.backUpInProcess_Session();
		pollapi.stopAll();
	}
	public void modifyPoll(PolledData pdata) throws RemoteException, NmsPollException, UserTransactionException
	{
		PureServerUtils.backUpInProcess_Session();
		pollapi.modifyPoll(pdata);
	}

	/**
	 * The first client for a key makes the proxy register itself with the backend; later clients
	 * are only appended. For example, A then B registering "k" gives one backend registration and
	 * the Vector [A, B]. If the backend registration throws, the trace is printed and A is not
	 * recorded, so the next call for "k" tries again. A null observer is ignored without logging.
	 */
	public synchronized void registerForData(String key, PollObserver pollob)	throws RemoteException
	{
		if (pollob != null)
		{
			if(!this.pollObservers.containsKey(key))
			{
				try
				{
					pollapi.registerForData(key, (PollObserver)this);
					System.out.println("PollAPIProxy REGISTERED For ForData");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			// In the first-time case the key is still absent here, because the backend call above
			// does not touch the table, so control falls to the else branch and a new Vector is
			// created.
			if(this.pollObservers.containsKey(key))
			{
				Vector v = (Vector)pollObservers.get(key);
				v.addElement(pollob);
				// The Vector is changed in place, so this put stores the same object again.
				pollObservers.put(key,v);
			}
			else
			{
				Vector v = new Vector();
				v.addElement(pollob);
				pollObservers.put(key,v);
			}
		}
	}

	/**
	 * Removes one client. When the Vector for the key becomes empty, the proxy deregisters from
	 * the backend and drops the key, so a later registerForData registers with the backend again.
	 * An unknown key or observer changes nothing.
	 */
	public void deregisterForData(String key, PollObserver pollob) throws RemoteException
	{
		if(this.pollObservers != null)
		{
			Vector v = (Vector)this.pollObservers.get(key);
			if(v != null)
			{
				v.removeElement(pollob);
				if(v.size()==0)
				{
					pollapi.deregisterForData(key,(PollObserver)this);
					this.pollObservers.remove(key);
				}
			}
		}
	}

	/**
	 * Registers the proxy with the backend only when the list is empty, that is, for the first
	 * client. A client already in the list is not added twice, and a null client is logged as an
	 * error.
	 */
	public void registerForAllData(PollObserver pollob) throws RemoteException
	{
		if (pollob != null)
		{
			if(this.allPollObservers.size() == 0)
			{
				try
				{
					pollapi.registerForAllData((PollObserver)this);
					System.out.println("PollAPIProxy REGISTERED For updates");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			if(!this.allPollObservers.contains(pollob))
			{
				this.allPollObservers.addElement(pollob);
			}
		}
		else
			NmsLogMgr.POLLERR.fail(  " PollObserver is null " ,null);
	}

	/**
	 * The backend deregistration depends only on the list being empty after removal, so a call
	 * with a null observer or on an already empty list still sends it.
	 */
	public void deregisterForAllData(PollObserver pollob) throws RemoteException
	{
		if (pollob != null)
		{
			this.allPollObservers.removeElement(pollob);
		}
		if(this.allPollObservers.size()==0)
			pollapi.deregisterForAllData((PollObserver)this);
	}

	/**
	 * Same scheme as registerForData, keyed by agent name: the backend hears from the proxy only
	 * for the first client of an agent, and on failure nothing is recorded.
	 */
	public void registerForDataFromAgent(String agent, PollObserver pollob) throws RemoteException
	{
		if (pollob != null)
		{
			if(!this.agentObservers.containsKey(agent))
			{
				try
				{
					pollapi.registerForDataFromAgent(agent,(PollObserver)this);
					System.out.println("PollAPIProxy REGISTERED For DataFromAgent");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			if(this.agentObservers.containsKey(agent))
			{
				Vector v = (Vector)this.agentObservers.get(agent);
				v.addElement(pollob);
				this.agentObservers.put(agent,v);
			}
			else
			{
				Vector v = new Vector();
				v.addElement(pollob);
				this.agentObservers.put(agent,v);
			}
		}
	}
	
	/**
	 * When the last client for an agent leaves, the proxy deregisters for that agent and drops the
	 * entry.
	 */
	public void deregisterForDataFromAgent(String agent, PollObserver pollob) throws RemoteException
	{
		if(this.agentObservers != null)
		{
			Vector v = (Vector)this.agentObservers.get(agent);
			if(v != null)
			{
				v.removeElement(pollob);
				if(v.size()==0)
				{
					pollapi.deregisterForDataFromAgent(agent,(PollObserver)this);
					this.agentObservers.remove(agent);
				}
			}
		}
	}

	/**
	 * The collected-data and collected-values overloads are forwarded unchanged; the proxy adds no
	 * caching or conversion.
	 */
	public CollectedData getCollectedData(String key, Date date) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.getCollectedData(key,date);
	}
	public com.adventnet.nms.poll.CollectedData getCollectedData(String instance, String key, java.util.Date date) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.getCollectedData(instance,key,date);
	}

	public com.adventnet.nms.poll.CollectedData getCollectedData(java.lang.String index, java.lang.String key, long starttime, long endtime) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.getCollectedData(index,key,starttime,endtime);
	}

	public com.adventnet.nms.poll.CollectedData getCollectedData(java.lang.String instance, java.lang.String key, long timeStart) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.getCollectedData(instance,key,timeStart);
	}

	public java.util.Vector getInstances(com.adventnet.nms.poll.MultiplePolledData mpd) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.getInstances(mpd);
	}

	public boolean suspendAllPollsForAgent(java.lang.String agentname) throws UserTransactionException, NmsPollException, RemoteException
	{
		PureServerUtils.backUpInProcess_Session();
		return pollapi.suspendAllPollsForAgent(agentname);
	}

	public boolean resumeAllPollsForAgent(java.lang.String agentname) throws UserTransactionException, NmsPollException, RemoteException
	{
		PureServerUtils.backUpInProcess_Session();
		return pollapi.resumeAllPollsForAgent(agentname);
	}

	/**
	 * Served from the database instead of the backend. On SQLException the trace is printed and
	 * null is returned, not an empty Vector.
	 */
	public java.util.Vector getPollsForAgent(java.lang.String agentname) throws UserTransactionException, NmsPollException, RemoteException
	{
		Vector pollVec = null;
		try
		{
			pollVec = this.dataFetch.getPollsForAgent(agentname);
		}
		catch(SQLException se)
		{
			se.printStackTrace();
		}
		return pollVec;
	}

	/**
	 * Each Properties row from the fetcher becomes a new PolledData through setProperties, so two
	 * matching rows yield two PolledData objects. On SQLException obj keeps its initial empty
	 * Vector and the result is empty.
	 */
	public java.util.Vector getObjects(java.lang.String classname, java.util.Properties match) throws UserTransactionException, NmsPollException, RemoteException
	{
		Vector obj = new Vector();
		try
		{
			obj = dataFetch.getObjectsProps(classname,match);
		}
		catch(SQLException se)
		{
			se.printStackTrace();
		}
		Vector pollVec = new Vector();
		Enumeration e = obj.elements();
		while(e.hasMoreElements())
		{
			Properties prop = (Properties)e.nextElement();
			PolledData pl = new PolledData();
			pl.setProperties(prop);
			pollVec.addElement(pl);
		}
		return pollVec;
	}

	/**
	 * Counted in the database; on SQLException the method returns 0, which callers cannot tell
	 * apart from an empty table.
	 */
	public int getNumPollObjects() throws com.adventnet.nms.poll.NmsPollException, RemoteException
	{
		int num=0;
		try
		{
			num = dataFetch.getNumPollObjects();
		}
		catch(SQLException se)
		{
			se.printStackTrace();
		}
		return num;
	}

	public java.util.Properties getPropertiesOfObject(java.lang.String objectname) throws UserTransactionException, NmsStorageException, RemoteException
	{
		return pollapi.getPropertiesOfObject(objectname);
	}

	public java.util.Vector getObjectNamesWithProps(java.util.Properties p) throws UserTransactionException, NmsStorageException, RemoteException
	{
		return pollapi.getObjectNamesWithProps(p);
	}

	public java.util.Vector getCompleteList() throws UserTransactionException, NmsStorageException, RemoteException
	{
		return pollapi.getCompleteList();
	}

	/**
	 * Poller registration and lookup are passed straight to the backend; the proxy keeps no poller
	 * state of its own.
	 */
	public boolean registerPoller(com.adventnet.nms.poll.RemotePoller rp, java.lang.String name) throws RemoteException
	{
		return pollapi.registerPoller(rp,name);
	}

	public java.util.Hashtable registerRemotePoller(com.adventnet.nms.poll.RemotePoller rp, java.util.Hashtable pollerProps) throws RemoteException, com.adventnet.nms.poll.NmsPollException
	{
		return pollapi.registerRemotePoller(rp,pollerProps);
	}

	public java.util.Vector fetchPollerSpecificPolldata(java.lang.String name) throws RemoteException
	{
		return pollapi.fetchPollerSpecificPolldata(name);
	}

	public java.util.Vector getTableNames() throws RemoteException
	{
		return pollapi.getTableNames();
	}

	public void updateNumericTypeOfPd(java.lang.String key, int numericType) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.updateNumericTypeOfPd(key,numericType);
	}

	public java.util.Vector getPolledDataForNode(java.lang.String ipaddr) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.getPolledDataForNode(ipaddr);
	}

	public java.util.Vector getPolledDataForNodes(java.lang.String[] ipaddrlist) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.getPolledDataForNodes(ipaddrlist);
	}

	public java.util.Vector getPolledDataForNodes(java.lang.String startip, java.lang.String endip, java.lang.String netmask) throws RemoteException, NmsPollException, UserTransactionException
	{
		return pollapi.getPolledDataForNodes(startip, endip, netmask);
	}

	public boolean setPolledDataForNodes(java.lang.String[] ipaddrlist, com.adventnet.nms.poll.PolledData pd) throws NmsPollException, UserTransactionException, RemoteException
	{
		return pollapi.setPolledDataForNodes(ipaddrlist, pd);
	}

	public boolean setPolledDataForNodes(java.lang.String startip, java.lang.String endip, java.lang.String netmask, com.adventnet.nms.poll.PolledData pd) throws RemoteException, NmsPollException, UserTransactionException
	{
		return pollapi.setPolledDataForNodes(startip, endip, netmask, pd);
	}

	public boolean setPolledDataForNode(java.lang.String ip, com.adventnet.nms.poll.PolledData pd) throws RemoteException, NmsPollException, UserTransactionException
	{
		return pollapi.setPolledDataForNode(ip, pd);
	}

	public boolean removePolledDataForNode(java.lang.String ipaddr, java.lang.String key) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.removePolledDataForNode(ipaddr, key);
	}

	public boolean removePolledDataForNodes(java.lang.String startip, java.lang.String endip, java.lang.String netmask, java.lang.String key) throws RemoteException, NmsPollException, UserTransactionException
	{
		return pollapi.removePolledDataForNodes(startip, endip, netmask, key);
	}

	public boolean removePolledDataForNodes(java.lang.String[] ipaddrlist, java.lang.String key) throws RemoteException, NmsPollException, UserTransactionException
	{
		return pollapi.removePolledDataForNodes(ipaddrlist, key);
	}

	public boolean startDataPoll() throws RemoteException
	{
		return pollapi.startDataPoll();
	}

	public boolean stopDataPoll() throws RemoteException
	{
		return pollapi.stopDataPoll();
	}

	public java.util.Vector getActivePollers() throws RemoteException
	{
		return pollapi.getActivePollers();
	}

	public boolean isPollerActive(java.lang.String pollerName) throws RemoteException
	{
		return pollapi.isPollerActive(pollerName);
	}

	public void shutDownPoller(java.lang.String pollerName) throws RemoteException
	{
		pollapi.shutDownPoller(pollerName);
	}

	public void shutDownAllPollers() throws RemoteException
	{
		pollapi.shutDownAllPollers();
	}

	public boolean addThresholdObject(com.adventnet.nms.poll.ThresholdObject obj) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.addThresholdObject(obj);
	}

	public boolean modifyThresholdObject(com.adventnet.nms.poll.ThresholdObject obj) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.modifyThresholdObject(obj);
	}

	public boolean deleteThresholdObject(java.lang.String name) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.deleteThresholdObject(name);
	}

	/**
	 * Each row's "name" entry is removed before setProperties, so it becomes the object's name and
	 * not a property. For example, {name=t1, a=1} yields ThresholdObject "t1" with properties
	 * {a=1}. On SQLException the result is empty.
	 */
	public java.util.Vector getAllThresholdObjects() throws RemoteException
	{
		Vector threshVec = new Vector();
		try
		{
			threshVec = dataFetch.getAllThresholdObjectsProps();
		}
		catch(SQLException se)
		{
			se.printStackTrace();
		}
		Vector thresholdVec = new Vector();
		Enumeration e = threshVec.elements();
		while(e.hasMoreElements())
		{
			Properties prop = (Properties)e.nextElement();
			// remove returns the removed value, so a row without "name" gives a null name here.
			String name = (String)prop.remove("name");
			ThresholdObject thresh = new ThresholdObject(name);
			thresh.setName(name);
			thresh.setProperties(prop);
			thresholdVec.addElement(thresh);
		}
		return thresholdVec;
	}

	public void setDebugMode(boolean debug) throws RemoteException
	{
		pollapi.setDebugMode(debug);
	}

	public com.adventnet.nms.poll.CollectedData getCollectedValues(java.lang.String key, long timeStart, long timeEnd) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.getCollectedValues(key, timeStart, timeEnd);
	}

	public com.adventnet.nms.poll.CollectedData getCollectedValues(java.lang.String key, long timeStart) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.getCollectedValues(key, timeStart);
	}

	public java.util.Hashtable getThreshHashOfOid() throws RemoteException
	{
		return pollapi.getThreshHashOfOid();
	}

	public void addPollingObject(com.adventnet.nms.poll.PollingObject po, boolean updateOldMOs) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.addPollingObject(po, updateOldMOs);
	}

	public void modifyPollingObject(com.adventnet.nms.poll.PollingObject po, boolean updateOldMOs) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.modifyPollingObject(po, updateOldMOs);
	}

	public void deletePollingObject(java.lang.String name) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.deletePollingObject(name);
	}

	public com.adventnet.nms.poll.PollingObject getPollingObject(java.lang.String name) throws RemoteException, NmsPollException
	{
		return pollapi.getPollingObject(name);
	}

	public java.util.Vector getPollingObjects() throws RemoteException, NmsPollException
	{
		return pollapi.getPollingObjects();
	}

	public void modifyPropForPollingObject(java.lang.String name, java.util.Properties prop, boolean updateMOs) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.modifyPropForPollingObject(name, prop, updateMOs);
	}

	public void deletePropForPollingObject(java.lang.String name, java.lang.String key) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.deletePropForPollingObject(name, key);
	}

	public boolean getPollingObjectStatus(java.lang.String name) throws RemoteException, NmsPollException
	{
		return pollapi.getPollingObjectStatus(name);
	}

	public void addPollFilter(java.lang.String className) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.addPollFilter(className);
	}

	public void deletePollFilter(java.lang.String className) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.deletePollFilter(className);
	}

	public void setPollingObjectStatus(java.lang.String name, boolean status) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.setPollingObjectStatus(name, status);
	}

	public void addReport(com.adventnet.nms.poll.ReportObject ro) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.addReport(ro);
	}

	public void deleteReport(java.lang.String name) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.deleteReport(name);
	}

	public void scheduleReport(java.lang.String name, long timeval) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.scheduleReport(name, timeval);
	}

	// Poll Unit Observer
	public void register(PollUnitObserver pdObs) throws RemoteException, NmsPollException
	{
		// Same scheme as registerForAllData, but a null observer is ignored without logging. The
		// proxy registers with the backend only for the first unit observer, and a failure leaves
		// the list unchanged.
		if(pdObs != null)
		{
			if(this.unitObservers.size() == 0)
			{			
				try
				{
					pollapi.register((PollUnitObserver)this);
					System.out.println("PollAPIProxy REGISTERED For PollData updates");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			if(!this.unitObservers.contains(pdObs))
			{
				this.unitObservers.addElement(pdObs);
			}
		}
	}

	/**
	 * As with deregisterForAllData, the backend deRegister runs whenever the list is empty after
	 * removal, including calls with null.
	 */
	public void deRegister(PollUnitObserver pdObs) throws RemoteException, NmsPollException
	{
		if(pdObs != null)
		{
			this.unitObservers.removeElement(pdObs);
		}
		if(this.unitObservers.size() == 0)
		{
			pollapi.deRegister((PollUnitObserver)this);
		}
	}

	public void addProtocolProvider(java.lang.String protocol, com.adventnet.nms.poll.ProtocolProvider prov) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.addProtocolProvider(protocol, prov);
	}

	public void deleteProtocolProvider(java.lang.String protocol) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.deleteProtocolProvider(protocol);
	}

	public void addCreateSchema(java.lang.String tableName, java.lang.String schema) throws UserTransactionException, NmsStorageException, RemoteException
	{
		pollapi.addCreateSchema(tableName, schema);
	}

	public java.lang.String getCreateSchema(java.lang.String tableName) throws RemoteException
	{
		return pollapi.getCreateSchema(tableName);
	}

	public void createTable(java.lang.String tableName) throws UserTransactionException, NmsStorageException, RemoteException
	{
		pollapi.createTable(tableName);
	}

	public com.adventnet.nms.poll.PolledData checkOut(java.lang.String key) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.checkOut(key);
	}

	public com.adventnet.nms.poll.PolledData checkOut(java.lang.String key, int timeOut) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.checkOut(key, timeOut);
	}

	public com.adventnet.nms.poll.PolledData checkOutIfAvailable(java.lang.String key) throws UserTransactionException, NmsPollException, RemoteException
	{
		return pollapi.checkOutIfAvailable(key);
	}

	/**
	 * Lock calls pass the caller's PolledData straight to the backend and return whatever the
	 * backend returns.
	 */
	public com.adventnet.nms.poll.PolledData lock(com.adventnet.nms.poll.PolledData obj, int lock_type, int timeout) throws RemoteException, NmsPollException
	{
		return pollapi.lock(obj, lock_type, timeout);
	}

	public void unlock(com.adventnet.nms.poll.PolledData obj) throws RemoteException, NmsPollException
	{
		pollapi.unlock(obj);
	}

	public boolean checkWritePermission(com.adventnet.nms.poll.PolledData obj) throws RemoteException, NmsPollException
	{
		return pollapi.checkWritePermission(obj);
	}

	public int getCurrentLockType(com.adventnet.nms.poll.PolledData obj) throws RemoteException, NmsPollException
	{
		return pollapi.getCurrentLockType(obj);
	}

	public void clearLockForObject(java.lang.String name, int lockType) throws UserTransactionException, NmsPollException, RemoteException
	{
		pollapi.clearLockForObject(name, lockType);
	}

	public boolean removePoll(com.adventnet.nms.poll.PolledData pd, boolean dealWithLocks) throws RemoteException, NmsPollException, UserTransactionException
	{
		return pollapi.removePoll(pd, dealWithLocks);
	}

	public void modifyPoll(com.adventnet.nms.poll.PolledData pdata, boolean dealWithLocks) throws RemoteException, NmsPollException, UserTransactionException
	{
		pollapi.modifyPoll(pdata, dealWithLocks);
	}

	public void addPolledDataForMO(com.adventnet.nms.topodb.ManagedObject mo) throws RemoteException, NmsPollException, UserTransactionException
	{
		pollapi.addPolledDataForMO(mo);
	}

	/**
	 ** PollObserver Methods -- given below
	 **/

	public void dataUpdate(String pollkey,long timeStamp,long pollData) throws RemoteException
	{
		// Backend callback for one key: forwards to that key's clients, and returns at once for a
		// key with no entry.
		Vector keyvec = (Vector)pollObservers.get(pollkey);
		if(keyvec == null)
			return;
		Enumeration ek = keyvec.elements();
		while(ek.hasMoreElements())
		{
			// The try is inside the loop, so one client that throws, for example one that is no
			// longer reachable, is only traced and the remaining clients still get the update.
			try
			{
				PollObserver pos = (PollObserver)ek.nextElement();

				pos.dataUpdate(pollkey,timeStamp, pollData);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * String-valued counterpart of the numeric callback above, with the same per-client error
	 * isolation.
	 */
	public void dataUpdate(String pollkey,long timeStamp,String pollData) throws RemoteException
	{
		Vector keyvec = (Vector)pollObservers.get(pollkey);
		if(keyvec == null)
			return;
		Enumeration ek = keyvec.elements();
		while(ek.hasMoreElements())
		{
			try
			{
				PollObserver pos = (PollObserver)ek.nextElement();
				pos.dataUpdate(pollkey,(long)timeStamp, pollData);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * All-data clients are served first, then the clients registered for colinfo's agent. An
	 * observer in both lists receives the same CollectedInfo twice.
	 */
	public void dataUpdate(CollectedInfo colinfo) throws RemoteException
	{
		Enumeration e = allPollObservers.elements();
		while(e.hasMoreElements())
		{
			try
			{
				PollObserver abs = (PollObserver)e.nextElement();
				abs.dataUpdate(colinfo);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		String agent = colinfo.getAgent();
		// An agent with no registered clients has no entry and is skipped.
		Vector agvec = (Vector)agentObservers.get(agent);
		if(agvec != null)
		{
			Enumeration ea = agvec.elements();
			while(ea.hasMoreElements())
			{
				try
				{
					PollObserver pos = (PollObserver)ea.nextElement();
					pos.dataUpdate(colinfo);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each of the four unit callbacks passes its arguments unchanged to every unit observer,
	 * tracing and skipping any observer that throws.
	 */
	public void update(int type,PolledData pd) throws RemoteException
	{
		Enumeration e =unitObservers.elements();
		while(e.hasMoreElements())
		{
			try 
			{
				PollUnitObserver puo = (PollUnitObserver)e.nextElement();
				puo.update(type,pd);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}	
	}

	public void update(Vector pdVect) throws RemoteException
	{
		Enumeration e = unitObservers.elements();
		while(e.hasMoreElements())
		{
			try
			{
				PollUnitObserver puo = (PollUnitObserver)e.nextElement();
				puo.update(pdVect);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void update(XMLNode node) throws RemoteException
	{
		Enumeration e = unitObservers.elements();
		while(e.hasMoreElements())
		{
			try
			{
				PollUnitObserver puo = (PollUnitObserver)e.nextElement();
				puo.update(node);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void update(int type,PollingObject po) throws RemoteException
	{
		Enumeration e = unitObservers.elements();
		while(e.hasMoreElements())
		{
			try
			{
				PollUnitObserver puo = (PollUnitObserver)e.nextElement();
				puo.update(type,po);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 ** Shutdown method
	 **/
	public void shutDown()
	{
		// Deregister from the BE server APIs from which the Proxy had registered.
		if (this.allPollObservers.size() != 0)
		{
			// The local list is emptied before the backend call, so even a failed deregistration
			// leaves no client attached.
			allPollObservers.removeAllElements();
			if(this.allPollObservers.size()==0)
			{
				try
				{
					pollapi.deregisterForAllData((PollObserver)this);
				}
				catch (RemoteException ree)
				{
					ree.printStackTrace();
				}
			}
		}
		// Each key is dropped locally and the proxy deregistered for it separately. A
		// RemoteException for one key is traced and the loop goes on to the next key.
		if (this.pollObservers.size() != 0)
		{
			Enumeration ek = this.pollObservers.keys();
			while (ek.hasMoreElements())
			{
				String key = (String)ek.nextElement();
				pollObservers.remove(key);
				try
				{
					pollapi.deregisterForData(key, (PollObserver)this);
				}
				catch (RemoteException r)
				{
					r.printStackTrace();
				}
			}
		}
		// Agent entries are cleared the same way, with one backend deregistration per agent.
		if(this.agentObservers.size() != 0)
		{
			Enumeration ek = agentObservers.keys();
			while(ek.hasMoreElements())
			{
				String agent = (String)ek.nextElement();
				this.agentObservers.remove(agent);
				try
				{
					pollapi.deregisterForDataFromAgent(agent,(PollObserver)this);
				}
				catch(RemoteException r)
				{
					r.printStackTrace();
				}
			}
		}
		// The unit deRegister can also throw NmsPollException, so it has a second catch.
		if(this.unitObservers.size() != 0)
		{
			unitObservers.removeAllElements();
			if(this.unitObservers.size()==0)
			{
				try
				{
					pollapi.deRegister((PollUnitObserver)this);
				}
				catch (RemoteException r)
				{
					r.printStackTrace();
				}
				catch (NmsPollException np)
				{
					np.printStackTrace();
				}
			}
		}
		System.out.println("Successfully deRegistered PollAPIProxyImpl from BE...");
	}

	/**
	 * No work is needed before the switch, because the tables survive it and are replayed
	 * afterwards.
	 */
	public void preBEFailOverNotification(BEFailOverEvent event)
	{
		//do nothing
	}

	/**
	 * The new host is only printed; the handle comes from the same lookupBEAPI call the
	 * constructor uses. If the lookup fails, the method logs and returns with the tables untouched
	 * and no re-registration.
	 */
	public void postBEFailOverNotification(BEFailOverEvent beEvent)
	{
		String newBEHost = beEvent.getNewBEHost();
		try
		{
			System.out.println("INSIDE POLLAPIPROXYIMPL reconnectTo "+newBEHost);
			this.pollapi = (PollAPI) PureServerUtilsFE.lookupBEAPI("PollAPI");
			System.out.println("PollAPI handle obtained after FailOver");
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail( "Reconnect to BE Failed : Cannot get RMI handle of PolllAPI from BE Server." + e.getMessage(), e);
			return;
		}
		// Replays the proxy's own registrations, one per key and one per agent, and leaves the
		// client tables unchanged, so clients keep receiving updates without registering again.
		// Each failed key is logged and the loop continues.
		if(this.pollObservers.size()>0)
		{
			Enumeration ee = this.pollObservers.keys();
			while(ee.hasMoreElements())
			{
				try
				{
					this.pollapi.registerForData(ee.nextElement().toString(),this);
				}
				catch (Exception e)
				{
					NmsLogMgr.POLLERR.fail( "BEFailOver Operation Failed : PollAPIProxy could not be registered For Data" + e.getMessage(), e);
				}
			}
		}
		if(this.agentObservers.size()>0)
		{
			Enumeration ee = this.agentObservers.keys();
			while(ee.hasMoreElements())
			{
				try
				{
					this.pollapi.registerForDataFromAgent(ee.nextElement().toString(),this);
				}
				catch (Exception e)
				{
					NmsLogMgr.POLLERR.fail( "BEFailOver Operation Failed : PollAPIProxy could not be registered DataFromAgent" + e.getMessage(), e);
				}
			}
		}
		// The all-data and unit registrations are single per proxy, so each is restored once if
		// its list has any client.
		if(this.allPollObservers.size()>0)
		{
			try
			{
				this.pollapi.registerForAllData(this);
			}
			catch (Exception e)
			{
				NmsLogMgr.POLLERR.fail( "BEFailOver Operation Failed : PollAPIProxy could not be registered for all updates" + e.getMessage(), e);
			}
		}
		if(this.unitObservers.size()>0)
		{
			try
			{
				this.pollapi.register(this);
			}
			catch (Exception e)
			{
				NmsLogMgr.POLLERR.fail( "BEFailOver Operation Failed : PollAPIProxy could not be registered for Poll Data updates" + e.getMessage(), e);
			}
		}
	}

	/**
	 * Kept as a plain forward so existing callers still reach the backend.
	 */
	@Deprecated
	public void deregisterPoller(String pollerName) throws RemoteException
	{ 
		pollapi.deregisterPoller(pollerName);
	}

	public boolean deregisterRemotePoller(RemotePoller poller) throws RemoteException
	{ 
		return pollapi.deregisterRemotePoller(poller);
	}

	public void obtainPollerSpecificPolledData(String name, long startId) throws RemoteException
	{
		pollapi.obtainPollerSpecificPolledData(name, startId);
	}
	public Hashtable getDynamicTablesAndSchemas() throws RemoteException
	{
		return pollapi.getDynamicTablesAndSchemas();
	}

	/**
	 * Forwarded to the backend, unlike getObjects, which reads the database through dataFetch.
	 */
	public Vector getObjectPropsWithProps(String classname, String[] fetchProps, Properties match, boolean returnAsProps, boolean performOr) throws NmsStorageException, UserTransactionException, RemoteException
	{
		return pollapi.getObjectPropsWithProps(classname, fetchProps, match, returnAsProps, performOr);
	}
}
