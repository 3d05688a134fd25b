/*
 * Loads polling policies (PollingObject), threshold objects, poll filters and protocol providers
 * at startup through PollingConfFileReader, then keeps them in step with the relational store
 * (through Collector.pollmgr transactions), the XML files (ConvertPOToXML, ConvertThreshToXML) and
 * the pollers. When a managed object is added, it is matched against the policy list in order, its
 * PolledData are gathered (or produced by the filter chain when no policy matches) and handed to
 * the poll manager. Policy changes back up properties and status, run inside begin/commit, restore
 * the backup and roll back on failure, then notify pollers. Changes queued per thread name in
 * poChangeTable during a modification are flushed after commit and discarded in a finally block.
 * Threshold objects sit in a static Vector whose reference is shared with ThresholdUtil.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authorization.Coding;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

class PollInitializer
{
    /**
     * PollFilter instances applied in list order by passThroughThePollFilters; filled from the
     * configuration in the constructor, appended to by addPollFilter, and replaceable as a whole
     * through setFilterList.
     */
    private Vector filterList = new Vector();

    /**
     * Protocol name to provider instance; filled while the default polling file is parsed, kept in
     * step with the store and XML by addProvider and deleteProvider, and written as a whole table
     * by populateDB.
     */
    private Hashtable providerHash = new Hashtable();

    /**
     * Static, so all instances share it; the same reference is assigned to
     * ThresholdUtil.threshVector, so changes made here are visible through ThresholdUtil as well.
     */
    private static Vector threshVector = new Vector();

    /**
     * Keyed by thread name; holds the changes queued by insertPOChange during one modification
     * until updatePollerAboutPOChange sends them after commit, or the finally block of the modify
     * methods drops them.
     */
    private Hashtable<String, Vector<POChange>> poChangeTable = new Hashtable<String, Vector<POChange>>();

   /**
    * Loaded by reflection in addOnePollingObject, so it must name a PollingObject type with a
    * public no-argument constructor.
    */
   private String pollingObjectClass = "com.adventnet.nms.poll.PollingObject";

    private PollingConfFileReader pcfr;
    /**
     * May be null, in which case this instance is not registered for topology callbacks.
     */
    PollToTopoIfc ptopo;
    private ConvertPOToXML conPoXML;
    private ConvertThreshToXML conThXML;

    /**
     * Holds PollingObject instances in insertion order; checkandAddPoll walks this order, so when
     * passThroAllPOs is false the earliest matching policy alone supplies the PolledData.
     */
    private Vector pollObjNames = new Vector();

    /** 
     * If false, checkandAddPoll() stops at the first PollingObject matching the MO.
     * If true, the PolledDatas of every matching PollingObject are collected.
     */
    boolean passThroAllPOs = false;

    /**
     * Steps run in a fixed order: configuration and thresholds are read, thresholds are handed to
     * ThresholdUtil, filters are loaded, this instance registers with the topology side, the store
     * is refreshed asynchronously, and only then is the Collector marked initialized. Read
     * failures are logged rather than thrown, so construction continues with whatever was loaded.
     */
    PollInitializer() {
        
        pcfr = new PollingConfFileReader(this);

        conPoXML =  new ConvertPOToXML();
        conThXML =  new ConvertThreshToXML();

        ptopo = PollUtil.getPollToTopoIfc();
        try{
            readTheConfFilesAndInitPolicies();
        }
        catch(Exception ee)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Unable to read the conf files and create PollingObjects & ThresholdObjects"),ee);
        }

        // Runs even when reading the configuration failed, so ThresholdUtil is built from whatever
        // threshold objects are present, possibly none.
        ThresholdUtil.threshVector = threshVector; 
        ThresholdUtil.addThresholds(ThresholdUtil.threshVector);
       
        try     
        {
             pcfr.getThePollFilters(filterList);
        }
        catch(Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Unable to get Poll filters"),e);
        }

        if(ptopo != null) 
        {
            ptopo.register(this); 
        }
        // Only schedules the store refresh; the write itself happens about one second later on the
        // scheduler thread.
        populateDB();
 
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Instantiated the topo listener of Poll Module "),3); 
        // Set last so the Collector is flagged only after policies, thresholds, filters and
        // registration are in place.
        Collector.setInitialized(true); 
    }


    /**
     * The polling file fills poll with one Properties per policy and fills providerHash; status
     * polling and threshold objects are read next, and the policies are built last from the
     * collected Properties.
     */
    private void readTheConfFilesAndInitPolicies() {
        Vector poll = new Vector();
        pcfr.readAndParseDefaultPollingFile(poll,providerHash);
        pcfr.readStatusPollingConfFile();
        pcfr.getTheThresholdObjects(); 
        addPollingObjects(poll); 
    }

    /**
        Gets the provider Hash.
        @return the provider Hash.
    */   
    Hashtable getProviderHash() {
        return providerHash;
    } 

    /**
     * This method adds the polling policies present in the vector
     * to the table pollObjNames.
     * @param ht  The vector consisting of the polling policies.
     */
    private boolean addPollingObjects(Vector ht) {
        // Policies from the file are added with write false, so they are not written to the store
        // or XML here; populateDB later writes the whole list to the store. addOnePollingObject
        // logs its own failures, so one bad entry is skipped and the rest still load; an element
        // that is not a Properties raises a ClassCastException here, which stops the remaining
        // entries and returns false.
        String key = "";
        Properties p = null;
        try {
            if (ht != null) {
                Enumeration en = ht.elements();
                while (en.hasMoreElements()) {
                    p = (Properties)en.nextElement();
                    key = (String)p.get("name");
                    addOnePollingObject(key,p,false);
                }
            }
            return true;
        }
        catch(Exception ee) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in adding default polling policies"),ee);
            return false;
        }
    }

    /**
        This method adds a Polling Object to the PollInitializer.
        @param po the PollingObject to be added.
     */      
    void addPollingObject(PollingObject po,boolean updateOldMOs,boolean write) throws Exception {
        
        // Validation runs before any transaction: a null object, an empty or null name, null
        // properties, no Class or Compare match criterion, or no CollectionCriteria Vector each
        // raise NmsPollException. The name is not compared with existing entries, so a second
        // policy with an existing name is appended and name lookups then return the first one.
        if(po == null)
            throw new NmsPollException(NmsUtil.GetString("PollingObject is null"),null);
        String key = po.getName();
        if(key == null || key.equals(""))
            throw new NmsPollException(NmsUtil.GetString("Error in name of PollingObject ")+key,null);

        Properties p = po.getProperties();
        if(p == null)
            throw new NmsPollException(NmsUtil.GetString("Properties is null for PollingObject :")+key,null);

        if(p.get("Class") == null && p.get("Compare") == null)
            throw new NmsPollException(NmsUtil.GetString("No match criteria specified"),null);

        // CollectionCriteria must be a Vector of Properties, one per value to collect; each entry
        // is checked for a referenced threshold object before anything is stored.
        Vector v = (Vector)p.get("CollectionCriteria");
        if(v == null)
            throw new NmsPollException(NmsUtil.GetString("No Collection criteria specified") ,null);

        Enumeration e = v.elements();

        while(e.hasMoreElements()) {
            Properties dataProp = (Properties)e.nextElement();
            po.checkForThresholdObject(dataProp);
        }
try 
{
        // The transaction covers both updateOldMOs and the store write so they commit or roll back
        // together.
        Collector.pollmgr.begin(-1);	

        if(updateOldMOs)
	    po.updateOldMOs();

	if(write)
            Collector.pollmgr.relPollObj.addPollingObject(po);
		
	Collector.pollmgr.commit();	
	
} catch(UserTransactionException e1)
	{
		// A UserTransactionException is passed up unchanged, without the rollback done for other
		// failures.
		throw e1;

	}
	catch(Exception e1)
	{
		Collector.pollmgr.rollback(e1.getMessage());
		throw new NmsPollException(e1.getMessage(),e1);
	}

        // The XML file, the insert strings, the in-memory list and the poller notice are updated
        // only after commit, so a failed store write leaves no trace of the policy in memory.
        if(write)
            conPoXML.addPollingObject(po);

	po.firstTime = false;
	// Registers each criterion's insert SQL under the policy name joined with the criterion name;
	// see setInsertString.
	setInsertString(v,key);
        pollObjNames.addElement(po);
	pollingObjectAdded(po);
    }

    /**
     * Builds a policy from parsed Properties. The status entry is removed before the Properties
     * are stored on the object, so it never appears among them; only the exact string false
     * disables the policy, and any other value or a missing entry leaves the default status. All
     * exceptions are logged, not thrown.
     */
    private void addOnePollingObject(String key,Properties p,boolean write) {

        String status = null;
        try{
            Class cl = Class.forName(pollingObjectClass);
            Object obj = cl.newInstance();
            PollingObject po = (PollingObject)obj;
            po.setName(key);
            status = (String)p.get("status");
            p.remove("status"); 
            if(status != null && status.equals("false")) 
                po.setStatus(false);
            po.setMCProperties(p);
            po.setProperties(p);
            addPollingObject(po,false,write);
        }
        catch(Exception ee)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception instanciating PollingObject ")+key,ee);
        }
    }

    /**
     * This method	is	called	when	a new MO is added to the DB
     * and	hence	the	polling	is needed for it.
     * @param		obj The topoobject	for which polling	is needed.
     */
    void addThePollForObject(ManagedObject obj) throws Exception
    {
        if(obj == null)
        {
            //exception to be thrown
            throw new NmsPollException(NmsUtil.GetString("ManagedObject is null, cannot add poll"),null);
        }
        if(!obj.getManaged())
        {
            return;
        }

        Properties moProp = obj.getProperties();
        String ipaddress = (String)	moProp.get("ipAddress");

		// An empty or missing ipAddress skips DNS resolution, leaving any existing dnsName
		// untouched.
		if(ipaddress != null && !ipaddress.equals(""))
		{
			String dnsName = WatchUtil.getDNSName(ipaddress).trim();
			moProp.setProperty("dnsName", dnsName);
		}

        Vector pdvector = checkandAddPoll(obj, moProp);

        addPoll(pdvector);


        String version = moProp.getProperty("version");
        if(Collector.ENABLE_DISTRIBUTED_POLLERS && version != null && version.equalsIgnoreCase("v3"))
        {
            Collector.pollmgr.rpNotifier.notifyPollerAboutV3Props(moProp);
        }

    }

    /**
     * This method calls the addPoll(pd)
     * @param		pdvector Vector of PolledData objects .
     */

    synchronized void addPoll(Vector pdvector) throws Exception
    {
        try{

        if(pdvector != null)
        {
            Enumeration en = pdvector.elements();
            while(en.hasMoreElements())
            {
                PolledData pd1 = (PolledData)en.nextElement();
                addPoll(pd1);
            }
        }
        }
        catch(NmsPollException e1)
	{
		throw e1;
	}
    }


    /**
     * This method calls	applyPollFilter()	method of all the Filters in the Filter Vector
     * @param		pdatasvector Vector of PolledData objects.
     */

    Vector		passThroughThePollFilters(Vector pdatasvector, ManagedObject originalObj) throws NmsPollException,UserTransactionException
    {
        Vector returnvector = new Vector();
        boolean firstTime = true;
        if(filterList.size()<=0)
            returnvector = pdatasvector;
        try
        {
            for(int j=0; j<filterList.size();j++)
            {
                PollFilter	filter = (PollFilter)filterList.elementAt(j);
                if(firstTime )
                {
                    if(originalObj != null && filter != null)
                        returnvector = filter.applyPollFilter(originalObj,pdatasvector);
                    else 
                        returnvector = pdatasvector;
                    firstTime = false;
                }
                else
                {
                    if(originalObj != null && filter != null) 
                    {
                        returnvector = filter.applyPollFilter(originalObj, returnvector);
                    }
                }
            }
            return returnvector;
        }
        catch(UserTransactionException e1)
        {
            throw e1;
        }
        catch(Exception e)
        {
            throw new NmsPollException(NmsUtil.GetString("Problem in pass through Filter")+e.getMessage(),e);
        }
    }

    /**
     * Synchronized like the Vector form of addPoll; each element goes to the private addPoll,
     * which sets its own schedule time. Exceptions of other types are wrapped in NmsPollException.
     */
    synchronized void addPolledData(Vector pdvector) throws NmsPollException,UserTransactionException 
    {
        try
        {
            if(pdvector != null)
            {
                long startupdelay = Collector.DATA_COLLECTION_STARTUP_DELAY*1000;
                long scheduletime = System.currentTimeMillis() + startupdelay ;
                Enumeration en = pdvector.elements();
                while(en.hasMoreElements())
                {
                    PolledData pd1 = (PolledData)en.nextElement();
                    addPoll(pd1);
                }
            }
        }
        catch(UserTransactionException e2)
        {
            throw e2;
        }
        catch(NmsPollException e1)
        {
            throw e1;
        }
        catch(Exception e){
            throw new NmsPollException(NmsUtil.GetString("Problem in pass through Filter")+e.getMessage(),e);
        }        
    }

    /**
     * Each PolledData is first scheduled DATA_COLLECTION_STARTUP_DELAY seconds from now; with a
     * delay of 300 the time value becomes the current time plus 300000 milliseconds.
     */
    private void addPoll(PolledData pd) throws Exception
    {
        long startupdelay = Collector.DATA_COLLECTION_STARTUP_DELAY*1000;
        long scheduletime = System.currentTimeMillis() + startupdelay ;
        pd.setTimeVal(scheduletime);
        String dnsName = pd.getDnsName();
        // Agent and DNS name are passed back through their setters with their current values
        // before the poll is handed over.
        pd.setAgent(pd.getAgent());
        pd.setDnsName(dnsName);

        Collector.pollmgr.addPoll(pd,true,true);
    }

    /**
    * This method checks if the node conforms to particular
    * Polling	object & then the	poll.
    * @param		obj1 The	TopoObject for which	poll	 is needed.
    */
    private synchronized Vector checkandAddPoll(ManagedObject obj1, Properties moProp) throws NmsPollException, UserTransactionException
    {
        boolean flag = false;	//flag	tells	whether the	node	conforms to any	of the	polling	policies
        Vector pdVect = new Vector();
        Vector finalPdvect = new Vector();
        try{
            Enumeration e = pollObjNames.elements();
            while(e.hasMoreElements())
            {
                PollingObject po = (PollingObject)e.nextElement();
                if(po.matches(obj1))
                {
                    pdVect = po.checkAndAddPoll(obj1, moProp);
                    Enumeration en = pdVect.elements();
                    while(en.hasMoreElements()){
                        finalPdvect.addElement(en.nextElement());
                    }
                    flag = true;
                    if(!passThroAllPOs)
                        break;
                }
            }	
            if(!flag)		//	include	the	node into	default	polling
            {
                Vector	pdatas = new Vector();
                Vector filterVect = passThroughThePollFilters(pdatas, obj1);
                return filterVect;
            }
            else
            {
                return finalPdvect;
            }
        }

        catch(UserTransactionException e1)
        {
            throw e1;
        }
        catch(Exception ex)
        {
            throw new NmsPollException(NmsUtil.GetString("Problem in checking and adding the poll for  ")+obj1.getKey()+" "+ex.getMessage(),ex);

        }

    }

	/**
	 * Batch form of addThePollForObject: all PolledData of all managed objects are gathered and
	 * passed in one addBulkPolledData call. A null element throws before that call, so nothing
	 * from the batch is added; unmanaged objects are skipped. DNS resolution and the v3 notice of
	 * addThePollForObject are not done here.
	 */
	public void addPolledDataForBulkMO(Vector mos) throws NmsPollException
	{
        ManagedObject obj = null;
        Vector bulkpd = new Vector();
        Enumeration e = mos.elements(); 
        while(e.hasMoreElements())
        {
             obj = (ManagedObject)e.nextElement();
        
            if(obj == null)
            {
                //exception to be thrown
                throw new NmsPollException(NmsUtil.GetString("ManagedObject is null, cannot add poll"),null);
            }
            if(!obj.getManaged())
            {
                continue;
            }

            Properties moProp = obj.getProperties();
            Vector pdvect = new Vector();
            try {
                // Any failure in matching, including UserTransactionException, is printed and
                // rethrown as NmsPollException, ending the batch.
                pdvect = checkandAddPoll(obj, moProp);
            }catch (Exception e2) {
                    e2.printStackTrace();
                    throw new NmsPollException(e2.getMessage(),e2);
            }
            Enumeration e1 = pdvect.elements();
            while(e1.hasMoreElements())
            {
                PolledData  pd = (PolledData)e1.nextElement();
                bulkpd.addElement(pd);
            }
        }

        Collector.pollmgr.addBulkPolledData(bulkpd);	
	}

	    /**
     * This method changes the status of the polls of the given MO.
     * @param		obj The	ManagedObject whose polls are changed.
     * @param		active The new status.
     */

	 void changeTheStatusForPollObjects(ManagedObject obj, boolean active)
    {
        // Passes the object and its properties to the poll manager, which applies the status to
        // that object's polls.
        Properties moProp = obj.getProperties();
        Collector.pollmgr.changeTheStatusForPollObject(obj, moProp, active);
    }

    /**
     * This method deletes	a	Polling Object from the files & the	memory
     * @param objectName	The name	of the pollingObject	to	be removed
     */
    void deletePollingObject(String objectName) throws Exception
    {
        if(objectName==null)
            throw new NmsPollException(NmsUtil.GetString("Error in Polling Object name ")+objectName,null);
        String keyString = "";
        Properties p = null;
        String groupname = "";
        Enumeration en = pollObjNames.elements();
        while(en.hasMoreElements())
        {
            PollingObject po = (PollingObject)en.nextElement();
            if(!po.getName().equals(objectName))
                continue;
            try
            {
                Collector.pollmgr.begin();

                Collector.pollmgr.relPollObj.deletePollingObject(po.getName());

                po.deletePolledDatas();

                Collector.pollmgr.commit();
                po.removeFromThreshHash();
                conPoXML.deletePollingObject(po);
                // Removing from the Vector during the enumeration is followed by break, so the
                // enumeration is never advanced afterwards.
                pollObjNames.remove(po);

				Properties props = new Properties();
				props.setProperty("poName", objectName);
				Collector.pollmgr.updatePollerAboutPOChange("deletePO", props);
            }
            catch(UserTransactionException e)
            {
                throw e;
            }
            catch(Exception e1)
            {
                Collector.pollmgr.rollback(e1.getMessage());
                throw new NmsPollException(e1.getMessage(),e1);
            }
            // Reached only after a successful commit, because both catch blocks rethrow.
            Collector.pollmgr.intimatePollerAboutPolicyDeletion(objectName);
            break;
        }
    }
    
    /**
     * Looks up PolledData names whose policyName equals the given name and removes each one; a
     * failure on one entry is logged and the rest are still removed. A failed lookup is logged and
     * nothing is removed.
     */
    void deletePolledDatasOfPollingObject(String objectName)
    {
        Properties matchProp = new Properties();
        matchProp.put("policyName",objectName);
        Vector matchedVect = null;
        try{
            matchedVect = Collector.pollmgr.getObjectNamesWithProps(matchProp);
        }
        catch(Exception e){
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Unable to get the pds with policyname")+objectName,e);
            return;
        }
        if(matchedVect == null || matchedVect.size()<=0)
            return;

        Enumeration en = matchedVect.elements();
        while(en.hasMoreElements())
        {
            String s = (String)en.nextElement();
            try
            {
                PolledData pd =  Collector.pollmgr.getPolledData(s);
                Collector.pollmgr.removePoll(pd,true);
            }
            catch(Exception e)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in deleting the PolledData")+s,e);	
            }
        }  
    }


    /**
     * This method modifies	a Polling Object & updates all the old PolledData's
     * @param updateOldMOs If set true, if there is change in collection criteria, 
     * poll policy of associated Polleddatas is updated with new conditions.
     * If false, the MOs matched to old criteria is not changed.
     * @param po				Polling object to be	modified
     */
    void modifyPollingObject(PollingObject po,boolean updateOldMOs) throws Exception
    {
        String key = "";

        String	name = po.getName();
        if (po.getProperties() == null) {
            throw new NmsPollException(NmsUtil.GetString("Properties is null for PollingObject :")+key, null);
        }
        Enumeration en = pollObjNames.elements();
        while(en.hasMoreElements()){

            PollingObject po1 = (PollingObject)en.nextElement();


            Properties backUpProp = null;
            boolean backUpStatus = true;

            if(!po1.getName().equals(name))
              continue;

            backUpProp = po1.getProperties();
            backUpStatus = po1.getStatus();

            Properties prop = po.getProperties();
            po1.setProperties(prop);
            po1.setStatus(po.getStatus());

            Vector v = (Vector)prop.get("CollectionCriteria");
            try {
                Enumeration e = v.elements();
                while(e.hasMoreElements()){
                    Properties dataProp = (Properties)e.nextElement();
                    po1.checkForThresholdObject(dataProp);
                }
            }
            catch(Exception e3)
            {
                if(backUpProp != null)
                {
                    po1.setMCProperties(backUpProp);
                    po1.setProperties(backUpProp);
                    po1.setStatus(backUpStatus);
                }
                throw e3;
            }
            try	{					
                Collector.pollmgr.begin(-1);
                // PolledData update, cache clear and store write share one transaction so a
                // failure rolls all of them back.
                po1.updateThePDS(updateOldMOs);
				Collector.comapi.removeObjectsFromCache();
                Collector.pollmgr.relPollObj.modifyPollingObject(po1);
                Collector.pollmgr.commit();
				// Sends the changes this thread queued through insertPOChange during the update,
				// and only after commit succeeded.
				updatePollerAboutPOChange(Thread.currentThread().getName());
            }
            catch(UserTransactionException e2)
            {
                if(backUpProp != null)
                {
                    po1.setMCProperties(backUpProp);
                    po1.setProperties(backUpProp);
                    po1.setStatus(backUpStatus);
                }
                throw e2;

            }
            catch(Exception e1)
            {
                if(backUpProp != null)
                {
                    po1.setMCProperties(backUpProp);
                    po1.setProperties(backUpProp);
                    po1.setStatus(backUpStatus);
                }

                Collector.pollmgr.rollback(e1.getMessage());
                throw new NmsPollException(e1.getMessage(),e1);
            }
            finally
            {
				// Drops whatever this thread still has queued, so changes from a failed attempt
				// are not sent by a later call from a thread with the same name; after success the
				// queue was already removed and this returns null.
				Vector<POChange> changes = poChangeTable.remove(Thread.currentThread().getName());
				changes = null;
            }
            // Writes XML, notifies pollers and re-inserts the entry at the end of the list; the
            // insert strings are refreshed from the new criteria afterwards.
            pollingObjectModified(po1);

            setInsertString(v,name);
            break;
        }
    }


    /**
     * Writes the policy to XML, sends the full threshold table to the pollers, then replaces list
     * entries of that name with ppo. When ppo is already in the list, the entry is removed and
     * appended, so it moves to the end and later matches in checkandAddPoll meet it after the
     * others. Example: list A, B, C with ppo A becomes B, C, A.
     */
    private void pollingObjectModified(PollingObject ppo) throws Exception
    {
        String name = ppo.getName();
        conPoXML.modifyPollingObject(ppo); 
        Collector.pollmgr.updatePollerAboutPollingPolicies(ThresholdUtil.policyOidThreshHash);
        Enumeration en = pollObjNames.elements();

        while(en.hasMoreElements())
        {
            PollingObject po = (PollingObject)en.nextElement();
            if(po.getName().equals(name))
            {
                pollObjNames.removeElement(po);
                pollObjNames.addElement(ppo);
            }
        }
    }


    /**
     * Returns a new Vector with the same PollingObject instances in list order; callers can add or
     * remove entries without touching pollObjNames, but changes to the objects themselves are
     * shared.
     */
    Vector getPollingObjects() throws Exception {
        int i = 0;
        Vector poVect = new Vector();
        try {
            Enumeration en = pollObjNames.elements();
            while(en.hasMoreElements()){
                PollingObject po = (PollingObject)en.nextElement();
                poVect.add(i,po);
                i++;
            }
            return poVect;
        }
        catch(Exception e){
            throw new NmsPollException(NmsUtil.GetString("Error while getting PollingObjects")+" "+e.getMessage(),null);
        }
    }

    /**
     * This method modifies	the status of PollingObject
     * @param status				New status to be changed
     * @param name				Policy name to be changed 
     */
    void	setPollingObjectStatus(String name,boolean status)	throws Exception
    {
        PollingObject po;
        boolean backUpStatus;

        if(name == null || name.equals("")) 
            throw new NmsPollException(NmsUtil.GetString("Error in Polling Object name:")+name,null);

        Enumeration en	= pollObjNames.elements();
        while(en.hasMoreElements()){
            po = (PollingObject)en.nextElement();
            if(po.getName().equals(name)) {
                backUpStatus = po.getStatus();
                try {
                    Collector.pollmgr.begin();
                    po.setStat(status);
                    Collector.pollmgr.relPollObj.modifyPollingObject(po);
                    Collector.pollmgr.commit();
                }
                catch(UserTransactionException e)
                {
                    po.setStatus(backUpStatus);	
                    throw e;
                }
                catch(Exception e1)
                {
                    po.setStatus(backUpStatus);
                    Collector.pollmgr.rollback(e1.getMessage());
                    throw new NmsPollException(e1.getMessage(),e1);
                }
                pollingObjectModified(po);
            }
        }
    }

    /**
     * This method gets	the status of PollingObject
     * @param name				Policy name whose status to be got
     * @return The status of the PollingObject
     */
    boolean	getPollingObjectStatus(String name) throws NmsPollException
    {
        PollingObject po;
        boolean found = false;
		if(name == null || name.equals("")) 
            throw new NmsPollException(NmsUtil.GetString("Error in Polling Object name:")+name,null);
        Enumeration en =	pollObjNames.elements();
        while(en.hasMoreElements())
        {
            po = (PollingObject)en.nextElement();
            if(po.getName().equals(name)) {
                found = true;
                return po.getStatus();
            }
        }
        if(!found)
        {
            throw new NmsPollException(NmsUtil.GetString("PollingObject ")+name+NmsUtil.GetString(" does not exist"),null);
        }
        return false;
    }

    /**
    This method returns the PollingObject for the specified name.
    @param name the name of the PollingObject.
    @return the PollingObject.
***/   
    PollingObject getPollingObject(String name) throws Exception {
        if(name == null || name.equals("")) 
            throw new NmsPollException(NmsUtil.GetString("Error in name of PollingObject"),null);

        PollingObject po = null;

        Enumeration en = pollObjNames.elements();
        while(en.hasMoreElements()){
            po = (PollingObject)en.nextElement();
            if(po.getName().equals(name)) {
                return po;
            }
        }
        return null;
    }

	/**
	 * Sends the complete policy-to-threshold table, not only the new policy's entries.
	 */
	private void pollingObjectAdded(PollingObject ppo)
    {
		Collector.pollmgr.updatePollerAboutPollingPolicies(ThresholdUtil.policyOidThreshHash);
    }

    /**
     * This method modifies	the Properties of specified PollingObject
     * and updates all the PolledData's 
     * @param name		name of the PolObject to which prop	is	to	be modified.
     * @param updateOldMOs If set true, the OIDs specified in PollingObject will be replaced by new OIDs for PolledDatas matching this new criteria.
     * If false, the MOs matched to old criteria is not changed. 
     */

    void modifyPropForPollingObject(String  name, Properties	prop, boolean updateOldMOs) throws Exception
    {
        PollingObject po;
        if(name == null)
            throw new NmsPollException(NmsUtil.GetString("PollingObject name is null"),null);
        po = getPollingObject(name);
        Properties backUpProp;
        boolean backUpStatus;
        if(po == null || prop == null)
            throw new NmsPollException(NmsUtil.GetString("Error while modifying properties") ,null);

        backUpProp = po.getProperties();
        backUpStatus = po.getStatus();
        try {
            Collector.pollmgr.begin(-1);
            po.modifyPropForObject(prop,updateOldMOs);
            Collector.comapi.removeObjectsFromCache();
            Collector.pollmgr.relPollObj.modifyPollingObject(po);
            Collector.pollmgr.commit();
		    updatePollerAboutPOChange(Thread.currentThread().getName());
        }
        catch(UserTransactionException e)
        {
            if(backUpProp != null)
            {
                po.setMCProperties(backUpProp);
                po.setProperties(backUpProp);
                po.setStatus(backUpStatus);
            }

            throw e;
        }
        catch(Exception e1){
            if(backUpProp != null)
            {
                po.setMCProperties(backUpProp);
                po.setProperties(backUpProp);
                po.setStatus(backUpStatus);
            }
            Collector.pollmgr.rollback(e1.getMessage());
            throw new NmsPollException(e1.getMessage(),e1);
        }			
        finally
        {
			Vector<POChange> changes = poChangeTable.remove(Thread.currentThread().getName());
			changes = null;
        }

        pollingObjectModified(po);
    }

    /**
                This method deletes the Properties of specified PollingObject
                @param name name of the PolObject from which prop	is	to	be deleted.
    @param 		oidKey		key of the property to be deleted
        */   
    void deletePropForPollingObject(String name,String oidKey) throws Exception {
        PollingObject po;
        if(name == null)
            throw new NmsPollException(NmsUtil.GetString("PollingObject name is null"),null); 
        po = getPollingObject(name); 
        Properties backUpProp;
        boolean backUpStatus;

        if(po == null || oidKey == null || oidKey.equals(""))
            throw new NmsPollException(NmsUtil.GetString("Error while deleting PollingObject"),null); 

        backUpProp = po.getProperties();
        backUpStatus = po.getStatus();
        try {
            Collector.pollmgr.begin();

            po.deletePropForObject(oidKey);
            Collector.pollmgr.relPollObj.modifyPollingObject(po);
            Collector.pollmgr.commit();		
			updatePollerAboutPOChange(Thread.currentThread().getName());
        }
        catch(UserTransactionException e)
        {
            if(backUpProp != null)
            {
                po.setMCProperties(backUpProp);
                po.setProperties(backUpProp);
                po.setStatus(backUpStatus);
            }

            throw e;
        }
        catch(Exception e1)
        {
            if(backUpProp != null)
            {
                po.setMCProperties(backUpProp);
                po.setProperties(backUpProp);
                po.setStatus(backUpStatus);
            }

            Collector.pollmgr.rollback(e1.getMessage());
            throw	new NmsPollException(e1.getMessage(),e1);
        }
        finally
        {
			Vector<POChange> changes = poChangeTable.remove(Thread.currentThread().getName());
			changes = null;

        }
        pollingObjectModified(po);
    }


    /**
     * The class name is trimmed before loading; a null name yields null, and a class that does not
     * implement PollFilter fails the cast with ClassCastException.
     */
    private PollFilter getFilter(String classname) throws Exception {
        PollFilter filter = null;
        if(classname != null) {
            Class cls = Class.forName(classname.trim());
            if(cls == null)
            {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString(" No such class found : ")+classname,2);
            }
            else {
                filter = (PollFilter)cls.newInstance();
            }
        }
        return filter;
    }


    /** 
     * This method adds	a new PollFilter to the	list of filters & to the file also
     * @param classname Name of the classfile which implements	the Interface
     * PollFilter.
     */
    void	addPollFilter(String classname) throws Exception	{
        PollFilter pf = null;
        if(classname == null || classname.equals(""))
            throw new NmsPollException(NmsUtil.GetString("Error in classname-")+classname,null);

        pf = getFilter(classname);
        if(pf != null) {
            conPoXML.addNewPollFilter(classname);
            filterList.addElement(pf);
        }	
    }


    /**	
     * This method deletes	a PollFilters from the list	of filters
     * @param classname Name of the classfile which implements	the Interface
     * PollFilter.
     */
    void	deletePollFilter(String classname) throws Exception {
        if(classname == null || classname.equals(""))
            throw new NmsPollException(NmsUtil.GetString("Error in classname-")+classname,null);
        Enumeration e	= filterList.elements();
        while(e.hasMoreElements()) {
            PollFilter flt = (PollFilter)e.nextElement();
            if(flt.getClass().getName().equals(classname)) {
                conPoXML.deletePollFilter(classname);
                filterList.removeElement(flt);
                break;
            }
        }	
    }

    /**
     * Names are returned in the order the threshold objects sit in the shared Vector.
     */
    static	Vector getNamesOfTheThresholdObjects() {
        Vector names = new Vector();
        Enumeration e = threshVector.elements();
        while(e.hasMoreElements()) {
            String str = ((ThresholdObject)e.nextElement()).getName();
            names.addElement(str);
        }
        return names;
    }

    /**
     * Exact, case-sensitive name match; a null name returns false.
     */
    static boolean checkForThresholdObject(String name) {
        if(name == null)
            return false;
        else {
            Enumeration e	= threshVector.elements();
            while(e.hasMoreElements()){
                String str = ((ThresholdObject)e.nextElement()).getName();
                if(str.equals(name))
                    return true;
            }
        }
        return false;
    }

    /**
     * A null object is logged and ignored; otherwise all polls of the object are removed by its
     * key.
     */
    void	deletePollForObject(ManagedObject obj){
        if(obj == null)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Could not obtain topoobject for deleting poll"), null);
            return;
        }
        Properties moProp = obj.getProperties();          
        Collector.pollmgr.deletePollForMO(obj.getKey());
    }

    /**
     * Returns the live shared Vector, so a caller's changes affect this class and ThresholdUtil
     * alike.
     */
    static Vector getAllThresholdObjects() {
        return threshVector;
    }

    /**
     * Returns false for invalid properties or a name already present, changing nothing. With add
     * true the object is added to the store and XML; with add false only the store is asked to
     * modify it. The Vector, ThresholdUtil's table and the pollers are then updated.
     */
    boolean checkAndAddThresholdObject(Properties threshProp,boolean add) throws UserTransactionException,NmsPollException
    {
        if(checkPropOfThresholdObject(threshProp))
        {  
            String name = (String)threshProp.get("name");
            for(int i=0;i<threshVector.size();i++)
            {
                ThresholdObject obj = (ThresholdObject)threshVector.elementAt(i);
                if(obj.getName().equals(name))
                    return false;
            }
            ThresholdObject th = new ThresholdObject(name);
            th.setProperties(threshProp); 
            try{
                if(!threshVector.contains(th)){

                    if(add) {
                        Collector.pollmgr.relThreshObj.addThresholdObject(th);
                        conThXML.addThresholdObject(th);
                    }
                    else {
                        Collector.pollmgr.relThreshObj.modifyThresholdObject(th);
                    }
                    threshVector.addElement(th);
                    ThresholdUtil.threshVector = threshVector;
                    ThresholdUtil.addThresholds(ThresholdUtil.threshVector);
                    Collector.pollmgr.updatePollerAboutThresholdObjects(threshVector);
                } 
                return true;	
            }
            catch(UserTransactionException e1){
                throw e1;
            }
            catch(Exception e2)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Could not add ThresholdObject ")+th.getName()+" "+e2,e2);
                throw new NmsPollException(e2.getMessage(),e2);
            }
        }
        return false;
    }

    /**
     * Validates by kind, compared case-insensitively. long needs severity as int, thresholdValue
     * and rearmValue as long, a non-empty sendClear and thresholdType of max, min or equal. string
     * needs triggerSeverity and resetSeverity as int and non-empty allowed and disAllowed.
     * percentage needs severity, thresholdValue and rearmValue as int, non-empty oid, oidType and
     * sendClear, and the same thresholdType. Any parse or cast exception returns false; for
     * example a percentage thresholdValue of 80.5 fails Integer.parseInt.
     */
    private boolean checkPropOfThresholdObject(Properties threshProp) {
        if(threshProp == null)
            return false;
        int k;
        long l;
        String category = "Threshold", message = "Threshold exceeded : ", clrMessage = "Threshold reset : ";
        String s = "", name = "", kind = "";
        try {
            s = (String)threshProp.get("name");
            if(s ==null || s.length()<=0)
                return false;

            else 
                name = s;
            s = (String)threshProp.get("kind");

            if(s==null || (!s.toLowerCase().equals("long") && !s.toLowerCase().equals("percentage") && !s.toLowerCase().equals("string")))
                return false;
            else 
                kind = s.toLowerCase();
            if( kind.equals("long") ) {
                s = (String)threshProp.get("severity");
                if(s != null && s.length() > 0)
                    k = Integer.parseInt(s);
                else
                    return false;
                s = (String)threshProp.get("thresholdValue");
                if(s != null && s.length() > 0)
                    l = Long.parseLong(s);
                else
                    return false;
                s = (String)threshProp.get("rearmValue");
                if(s != null && s.length() > 0)
                    l = Long.parseLong(s);
                else
                    return false;
                s = (String)threshProp.get("sendClear");
                if(s != null && s.length() > 0)
                {}
                else
                    return false;
                s = (String)threshProp.get("thresholdType");
                if(s != null && (s.toLowerCase().equals("max") || s.toLowerCase().equals("min") || s.toLowerCase().equals("equal")) )
                    return true;
                else
                    return false;
            }
            else if(kind.equals("string")) {
                s = (String)threshProp.get("triggerSeverity");
                if(s != null && s.length() > 0)
                    k = Integer.parseInt(s);
                else
                    return false;
                s = (String)threshProp.get("resetSeverity");
                if(s != null && s.length() > 0)
                    k = Integer.parseInt(s);
                else
                    return false;
                s = (String)threshProp.get("allowed");
                if(s != null && s.length() > 0)
                {
                }
                else
                    return false;
                s = (String)threshProp.get("disAllowed");
                if(s != null && s.length() > 0)
                    return true;
                else
                    return false;
            }
            else if (kind.equals("percentage")) {
                s = (String)threshProp.get("severity");
                if(s != null && s.length() > 0)
                    k = Integer.parseInt(s);
                else
                    return false;
                s = (String)threshProp.get("oid");
                if(s != null && s.length() > 0)
                {
                }
                else
                    return false;
                s = (String)threshProp.get("oidType");
                if(s != null && s.length() > 0)
                {
                }
                else
                    return false;
                s = (String)threshProp.get("thresholdValue");
                if(s != null && s.length() > 0)
                    k = Integer.parseInt(s);
                else
                    return false;
                s = (String)threshProp.get("rearmValue");
                if(s != null && s.length() > 0)
                    k = Integer.parseInt(s);
                else
                    return false;
                s = (String)threshProp.get("sendClear");
                if(s != null && s.length() > 0)
                {}
                else
                    return false;
                s = (String)threshProp.get("thresholdType");
                if(s != null && (s.toLowerCase().equals("max") || s.toLowerCase().equals("min") || s.toLowerCase().equals("equal")) )
                    return true;
                else
                    return false;

            }
            else
                return false;
        }
        catch(Exception e) {
            return false;
        }
    }


    /**
     * Deletes the first threshold object with the name: the store delete runs first, so if it
     * throws the Vector and XML stay unchanged. Afterwards ThresholdUtil is rebuilt and pollers
     * are told. An unknown name is logged and returns false.
     */
    boolean deleteThresholdObject(String name) throws UserTransactionException,NmsPollException
    {

        String s = "";
        for(int i=0;i<threshVector.size();i++)
        {
            s = ((ThresholdObject)(threshVector.elementAt(i))).getName();
            try {
                if(s.equals(name))
                {
                    Collector.pollmgr.relThreshObj.deleteThresholdObject(s);
                    threshVector.removeElementAt(i);
                    conThXML.deleteThresholdObject(name);
                    ThresholdUtil.threshVector = threshVector;
                    ThresholdUtil.addThresholds(ThresholdUtil.threshVector);
                    Collector.pollmgr.updatePollerAboutThresholdObjects(threshVector);
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Threshold Object ")+name+NmsUtil.GetString("  deleted successfully"),3);
                    return true;
                }
            }
            catch(UserTransactionException e1){
                throw e1;
            }
            catch(Exception e2){
                throw new NmsPollException(e2.getMessage(),e2);
            }
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Threshold Object ")+name+NmsUtil.GetString("  not found"),3);
        return false;
    }

    /**
     * Replaces the object of the same name, appending the new one at the end of the Vector.
     * Invalid properties are logged and the loop goes on, ending with the not-found log and false.
     * The Vector is changed before the XML and store writes, so an exception from either leaves
     * the new object in the Vector.
     */
    boolean modifyThresholdObject(ThresholdObject obj) throws UserTransactionException, NmsPollException 
    {
        if(obj == null)
            return false;
        String s = "";
        for(int i=0;i<threshVector.size();i++)
        {
            s =	((ThresholdObject)(threshVector.elementAt(i))).getName();
            try {
                if(s.equals(obj.getName()))
                {		
                    if(!checkPropOfThresholdObject(obj.getProperties()))
                    {
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Problem in modifying Threshold Object ")+obj.getName(),3);
                    }
                    else
                    { 
                        threshVector.removeElementAt(i);
                        threshVector.addElement(obj);
                        conThXML.modifyThresholdObject(obj);
                        Collector.pollmgr.relThreshObj.modifyThresholdObject(obj);
                        Collector.pollmgr.updatePollerAboutThresholdObjects(threshVector);
                        ThresholdUtil.threshVector = threshVector;
                        ThresholdUtil.addThresholds(ThresholdUtil.threshVector);
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Threshold Object ")+obj.getName()+NmsUtil.GetString("  modified successfully"),3);
                        return true;
                    }
                }
            }
            catch(UserTransactionException e1){
                throw e1;
            }
            catch(Exception e2){
                throw new NmsPollException(e2.getMessage(),e2);
            }
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Threshold Object ")+obj.getName()+NmsUtil.GetString("  not found"),3);
        return false;
    }


    /**
     * Returns ThresholdUtil's live table; the new empty table is returned only if reading it
     * throws.
     */
    Hashtable getThreshHashOfOid()
    {
        Hashtable hash = new Hashtable();
        try{
            return ThresholdUtil.policyOidThreshHash;
        }
        catch(Exception e){

            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Cannot get Threshold Objects for PollingObjects"),3);
        }
        return hash;
    }

    /**
     * Rewrites the store from memory on the scheduler about one second after the call, using the
     * lists as they are when the task runs. Policies, providers and thresholds each use their own
     * transaction that deletes every row and adds all current entries; a failure in one is rolled
     * back and logged, and the other two still run. Rollback failures are ignored.
     */
    void populateDB()
    {
        Runnable r = new Runnable()
        { 
            public void run()
            {
                try
                {
                    Collector.pollmgr.begin(-1);
                    Collector.pollmgr.relPollObj.deleteAllPollingObjects();
                    Enumeration e = pollObjNames.elements();
                    while(e.hasMoreElements())
                    {
                        PollingObject po = (PollingObject)e.nextElement();
                        Collector.pollmgr.relPollObj.addPollingObject(po);
                    }
                    Collector.pollmgr.commit();
                }
                catch(Exception e)
                {
                        try{
                            Collector.pollmgr.rollback(e.getMessage());
                        }
                        catch(Exception ee){}
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in writing the configuration data in to the database"),e);
                }
                try
                {
                    Collector.pollmgr.begin(-1);
                    Collector.pollmgr.relPollObj.deleteAllProviders();
                    Collector.pollmgr.relPollObj.addProviderHash(providerHash);
                    Collector.pollmgr.commit();
                }
                catch(Exception e)
                {
                        try{
                            Collector.pollmgr.rollback(e.getMessage());
                        }
                        catch(Exception ee){}
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in writing the configuration data in to the database"),e);
                }
                try
                {
                    Collector.pollmgr.begin(-1);
                    Collector.pollmgr.relThreshObj.deleteAllThresholdObjects();
                    Enumeration en = threshVector.elements();
                    while(en.hasMoreElements())
                    {
                        ThresholdObject to =(ThresholdObject)en.nextElement();
                        Collector.pollmgr.relThreshObj.addThresholdObject(to);
                    }
                    Collector.pollmgr.commit();
                }
                catch(Exception e)
                {
                        try{
                            Collector.pollmgr.rollback(e.getMessage());
                        }
                        catch(Exception ee){}
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in writing the configuration data in to the database"),e);
                }

            }

        };

        NmsUtil.scheduler.scheduleTask(r,System.currentTimeMillis()+1000L);     
    }

    /**
     * Updates the SNMP port, community, version, user and context of stored PolledData for the
     * object and its paired name. The pair toggles the IF- prefix: IF-router1 pairs with router1,
     * and router1 pairs with IF-router1. A missing or non-numeric snmpport throws before the
     * transaction starts. Storage and transaction failures are logged and rolled back, not
     * rethrown.
     */
    void updateSnmpProperties(ManagedObject obj) {
        Properties p = obj.getProperties();
        String objName = obj.getName();
        String otherName = objName;
        if( objName.startsWith("IF-") ) {
            otherName = objName.substring(3);
        } else {
            otherName = "IF-"+objName;
        }
        int port = Integer.parseInt((String)p.get("snmpport"));
        String community = (String)p.get("community");
        String snmpVersion = (String)p.get("version");
        String userName = (String)p.get("userName");
        String contextName = (String)p.get("contextName");
        // When values are stored encrypted, a community not already starting with 0x is converted
        // and prefixed with 0x, so an already converted value is not converted twice.
        if(NmsUtil.isStoreEncryptedFormat()) {
            if(community != null && !community.startsWith("0x")) {
                community = "0x"+Coding.convertToNewBase(community);
            }
        }
        try{
                Collector.pollmgr.begin(60000);
                PollMgr.comapi.comtorel.updateSnmpPropsForPolledData(objName,otherName,port,community,snmpVersion,userName,contextName);
                Collector.pollmgr.commit();
        }
        catch(NmsStorageException sqle)
        {
            NmsLogMgr.POLLERR.fail("Exception while updating the SNMP properties of Polled Data",sqle);
            try
            {
                Collector.pollmgr.rollback(sqle.getMessage());
            }
            catch(Exception er)
            {
            }
        }
        catch(UserTransactionException sql) {
            NmsLogMgr.POLLERR.fail("Exception while updating the SNMP properties of Polled Data",sql);
            try
            {
                Collector.pollmgr.rollback(sql.getMessage());
            }
            catch(Exception er)
            {
            }
        }

    }

    /**
     * Updates the stored DNS data of PolledData for the object and its IF- paired name from the
     * object's ipAddress, in a transaction started with 60000; failures are logged and rolled
     * back, not rethrown.
     */
    void updateIpAddress(ManagedObject obj) {
        Properties p = obj.getProperties();
        String objName = obj.getName();
        String otherName = objName;
        if( objName.startsWith("IF-") ) {
            otherName = objName.substring(3);
        } else {
            otherName = "IF-"+objName;
        }
		String ipAddress = (String)p.get("ipAddress");
        try{
                Collector.pollmgr.begin(60000);
                PollMgr.comapi.comtorel.updateDNSForPolledData(ipAddress,objName,otherName);
                Collector.pollmgr.commit();
        }
        catch(NmsStorageException sqle)
        {
            NmsLogMgr.POLLERR.fail("Exception while updating the IP-Address of Polled Data",sqle);

            try
            {
                Collector.pollmgr.rollback(sqle.getMessage());
            }
            catch(Exception er)
            {
            }
        }
        catch(UserTransactionException sql) {
            NmsLogMgr.POLLERR.fail("Exception while updating the IP-Address of Polled Data",sql);
            try
            {
                Collector.pollmgr.rollback(sql.getMessage());
            }
            catch(Exception er)
            {
            }
        }

	}


    /** 
     * Performs a bulk delete described by a BULK_DELETE_INFO node.
     * The DATA child gives the parentObjectKey and sqlQuery attributes,
     * the PROPS and KEYS children are passed on as they are.
     * @param xNode the BULK_DELETE_INFO node.
     * @return false if the node is not a BULK_DELETE_INFO node, true otherwise.
     */
    public boolean deleteObject(XMLNode xNode) throws RemoteException,NmsPollException {
  // Only element children (node type 1) are read. If several DATA children exist, the last one
  // wins; without DATA the key and query stay empty strings, and missing PROPS or KEYS children
  // are passed as null.
  if(!xNode.getNodeName().equals("BULK_DELETE_INFO"))
  {
	  return false;
  }
  
    Hashtable ht = null;
	String parentObjectKey = "";
    String sqlQuery = "";
  	XMLNode retNode = null;
	XMLNode keysNode =null;
	Enumeration e =xNode.children();
 	while(e.hasMoreElements()){
		XMLNode node =  (XMLNode)e.nextElement();
		if(node.getNodeType()==1){
			if(node.getNodeName().equals("DATA"))
			{

			  ht = node.getAttributeList();
			  parentObjectKey = (String)ht.get("parentObjectKey");
	    	  sqlQuery = (String)ht.get("sqlQuery");
			}

		if(node.getNodeName().equals("PROPS"))
			{
				retNode = node;
			}
			if(node.getNodeName().equals("KEYS"))
			{
				keysNode = node;
			}
		}	
	}
	return query(parentObjectKey,sqlQuery,retNode,keysNode);
}

	    /**
	     * Returns true once the poll manager's bulkDelete finished; any exception is wrapped in
	     * NmsPollException.
	     */
	    private boolean query(String parentObjKey,String sqlString,XMLNode node,XMLNode keysNode) throws NmsPollException{
		try {
		    	 Collector.pollmgr.bulkDelete(parentObjKey,sqlString,node,keysNode);
		}catch(Exception e) {
			throw new NmsPollException(e.getMessage(),e);
		}	
		return true;
	}
    /**
     * Writes the provider's class name to the store and XML before the instance goes into
     * providerHash, so a failing write leaves the map unchanged.
     */
    void addProvider(String protocol,ProtocolProvider prov) throws UserTransactionException,NmsPollException {
            
        try {
            String className = prov.getClass().getName();
            Collector.pollmgr.relPollObj.addProvider(protocol,className); 
			    conPoXML.addProvider(protocol,className);
            
            //Adding to Hash
            providerHash.put(protocol,prov); 
        }
        catch(UserTransactionException e1){
            throw e1;
        }

        catch(Exception e) {
            throw new NmsPollException(e.getMessage(),e);
        }            
    }
   /**
    * Removes the protocol from the store, then the XML, then providerHash; a failure at an earlier
    * step leaves the later ones undone.
    */
   void deleteProvider(String protocol) throws UserTransactionException,NmsPollException {
            
        try {
            
            Collector.pollmgr.relPollObj.deleteProvider(protocol);
            conPoXML.deleteProvider(protocol); 

            providerHash.remove(protocol); 
            
        }
        catch(UserTransactionException e1){
            throw e1;
        }

        catch(Exception e) {
            throw new NmsPollException(e.getMessage(),e);
        }            
    }

    /**
     * Returns the live list, so changes by the caller alter the filter chain directly.
     */
    Vector getFilterList() {
        return filterList;
    }

    void setFilterList(Vector filters) {
        filterList = filters;
    }

    /**
     * For each criterion with a non-empty insertString, the tags are rewritten and the result
     * stored in the poll manager's insertHash under the policy name joined directly to the
     * criterion name; policy Intf with criterion ifIn gives key IntfifIn. Criteria without
     * insertString leave any earlier entry for their key in place.
     */
    void setInsertString(Vector propsVect, String name) {
        if(propsVect != null) {
            String nameOfOid = "";
            String insertString = "";
            Enumeration oidsToPoll = propsVect.elements();
            while(oidsToPoll.hasMoreElements()) {
                Properties singleSet = (Properties)oidsToPoll.nextElement();
                nameOfOid = (String)singleSet.get("name"); 
                insertString = singleSet.getProperty("insertString","");
                if(insertString != null && !insertString.equals("")) {
                    insertString = replaceTheTags(insertString); 
                    String key = name+nameOfOid;
                    Collector.pollmgr.insertHash.put(key,insertString);
                }
            }        
        }
    }

    /**
     * Splits at the first occurrence of values (any case) and rewrites only the list between the
     * first ( and first ) after it, mapping POLLID, VAL, VALUE, INSTANCE and TIME to PollMgr's
     * constants; other tokens, including ones with spaces, are kept unchanged. Example: insert
     * into T (a,b) VALUES (POLLID,x) becomes the prefix insert into T (a,b) followed by values and
     * the list with PollMgr.POLLID and x. Without values, or with an empty list, a
     * StringIndexOutOfBoundsException is raised.
     */
    private String replaceTheTags(String insertString)
    {
        String sql = "";
        int valuesIndex = insertString.toLowerCase(Locale.ENGLISH).indexOf("values");
        sql = insertString.substring(valuesIndex);
        insertString = insertString.substring(0,valuesIndex);		
        sql = sql.substring(sql.indexOf('(')+1,sql.indexOf(')'));
        StringTokenizer st = new StringTokenizer(sql,",");
        String to = "", nsql = "";
        while(st.hasMoreTokens())
        {
            to = st.nextToken();
            if(to.equals("POLLID"))
                nsql = nsql + PollMgr.POLLID;
            else if(to.equals("VAL"))
                nsql = nsql + PollMgr.VAL;
            else if(to.equals("VALUE"))
                nsql = nsql + PollMgr.VALUE;
            else if(to.equals("INSTANCE"))
                nsql = nsql + PollMgr.OIDINDEX;
            else if(to.equals("TIME"))
                nsql = nsql + PollMgr.TIME;
            else
                nsql = nsql + to;
            nsql = nsql + ",";	
        }
        // Drops the trailing comma added after the last token.
        nsql = nsql.substring(0,nsql.length()-1);
        nsql = "("+nsql+")";
        return insertString + " values "+nsql;
    }

	/**
	 * With distributed pollers only, reassigns pollers for PolledData of the object and its IF-
	 * paired name: when no poller was recorded and one is now assigned, or when the recorded
	 * poller differs from the assigned one, the PolledData is modified through the poll manager.
	 * Fetch failures are logged and end the call; modify failures are logged per PolledData and
	 * the rest continue.
	 */
	public void checkAndUpdatePD(String objName)
	{

		if(!Collector.ENABLE_DISTRIBUTED_POLLERS) return ;

		String otherName = null;
		if(objName.startsWith("IF-"))
			otherName = objName.substring(3);
		else
			otherName = "IF-"+objName;
		Vector pds = null;
		Properties props = new Properties();
		// Both names are joined by a comma into one parentObj match value.
		props.setProperty("parentObj",objName+","+otherName);
		try
		{
			pds = Collector.comapi.getObjects(props);
		}
		catch(Exception exp)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while fetching PolledDatas for ")+objName+" : "+exp.getMessage(),exp);
			return ;
		}
		if(pds == null)
		{
			return ;
		}
		
		Enumeration pdEnum = pds.elements();
		while(pdEnum.hasMoreElements())
		{
			PolledData pdata = (PolledData)pdEnum.nextElement();

			// Read before getPollerName, because that call may write a poller name into pdata.
			String oldPollerName = pdata.getPollerName();
			/*
				Since lb algorithm is called with the pd, it will set a poller 
				name in pdata, if it is not set previously
			*/ 
			String newPollerName = Collector.pollmgr.pollerParser.getPollerName(pdata);
			if(oldPollerName == null || oldPollerName.equals(""))
			{
				if(newPollerName == null || newPollerName.equals("")) continue;	
				//set poller-name which is set by lb 
				try{
					Collector.pollmgr.modifyPoll(pdata,true);
				}
				catch(Exception exp)
				{
					NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception modifying PolledDatas - ")+pdata.getKey()+" : "+exp.getMessage(),exp);
				}
				continue;
			}

			if(!oldPollerName.equals(newPollerName))
			{
				/*
					set the lb allocated poller name in pdata and set the pd
				*/
				try
				{
					Collector.pollmgr.modifyPoll(pdata,true);
				}
				catch(Exception exp)
				{
					NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception modifying PolledDatas - ")+pdata.getKey()+" : "+exp.getMessage(),exp);
				}
			}				
		}	
	}

/**
 * Pairs an action name with its properties; queued per thread by insertPOChange and replayed in
 * order by updatePollerAboutPOChange.
 */
private class POChange
{
	String action = null;
	Properties props = null;

	POChange(String action, Properties props)
	{
		this.action = action;
		this.props = props;
	}

	public String getActionValue()
	{
		return this.action;
	}

	public Properties getProps()
	{
		return this.props;
	}

}

	/**
	 * Appends to this thread's queue, creating it on first use; two calls from one thread give a
	 * queue of two changes in call order. The Vector is put back into the table each time, which
	 * also stores a newly created one.
	 */
	void insertPOChange(String action, Properties props)
	{
		POChange change = new POChange(action, props);
		Vector<POChange> poChanges = poChangeTable.get(Thread.currentThread().getName());
		if(poChanges == null)
		{
			poChanges = new Vector<POChange>();
		}
		poChanges.add(change);
		poChangeTable.put(Thread.currentThread().getName(), poChanges);
	}

	/**
	 * Removes the thread's queue before sending, so each change is sent once; a missing or empty
	 * queue sends nothing. Changes go to the poll manager in the order they were queued.
	 */
	private void updatePollerAboutPOChange(String threadName)
	{
		Vector<POChange> changes = poChangeTable.remove(threadName);
		if(changes == null || changes.size() <1) return;
		Iterator iter = changes.iterator();
		while(iter.hasNext())
		{
			POChange change = (POChange)iter.next();
			Collector.pollmgr.updatePollerAboutPOChange(change.getActionValue(),change.getProps());
		}

		changes =  null;
		return ;
	}

}
