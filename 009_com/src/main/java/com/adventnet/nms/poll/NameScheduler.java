/*
 * A time-ordered poll scheduler: callers register an id, a type and a due time, and worker threads
 * pull ready tasks through getTheWork. Every entry lives in a PollSchedulerVector store. The times
 * vector caches a time-sorted slice of [id, time, type] entries read from that store. scheduleTask
 * and updateTask add to the slice only when the new time falls inside it, and getTheWork refills
 * an empty slice from the store, at most once per queryInterval. An id joins scheduledNames when
 * it is handed out and leaves through updateTask or removeTask, and getTheWork skips ids still
 * listed there. When status-poll batching is on, properties of up to 100 upcoming objects are
 * fetched with one query per type and used to build each managed object.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

class NameScheduler extends Scheduler
{
    /**
     * Fully qualified class of the runnables that getTheWork creates. In createScheduler, a name
     * containing "ObjectScheduler" also selects the object store and its query interval.
     */
    private String className;
    /**
     * Loaded once in createScheduler and stays null if loading fails.
     */
    private Class classInstance;
    /**
     * Earliest known due time; getTheWork hands out nothing while it lies in the future. It is
     * lowered by checkAndUpdateTimesVector and updateMinIFRequired, and set to the head's time
     * whenever a task is handed out.
     */
    private long min = 0;
    /**
     * Ids handed out and not yet released by updateTask or removeTask; access is also guarded by
     * its own monitor.
     */
    private Vector<Long> scheduledNames = new Vector();
    /**
     * For each handed-out id, the runnable created for it, so removeTask can withdraw that
     * runnable as well.
     */
    private Hashtable<Long,Runnable> mapNameRunnable = new Hashtable();
    /**
     * Backing store of all scheduled entries; times holds only a cached slice of it.
     */
    private PollSchedulerVector runnables;
    private Vector<Vector<?>> times = new Vector(); //Entries of id, next poll time and type, ordered by time
    /**
     * Prefetched property sets for batch mode. Each set is removed once its object is built, and
     * the vector is refilled only after it runs empty.
     */
    private Vector<Properties> moPropsVector = new Vector();
    private static boolean isDataBaseMode = false;
    /**
     * Set after each store query so that refills stay at least queryInterval apart.
     */
    private long lastQuriedTime = 0;
    private long queryInterval = 1500L;
    /**
     * Per-type status-poll property names, shared with PollingConfFileReader; getMOPropsVector
     * adds to a copy, never to the shared entry.
     */
    private static Hashtable<String,Vector<String>> hash = PollingConfFileReader.statuspollprops;
    /**
     * Simple class name to full class name for TopoDB module classes, built by the first
     * createScheduler call and shared by every instance.
     */
    static Properties abvClassname = null;

    /**
     * Returns the existing scheduler for the name if it is a NameScheduler. Returns null if the
     * name is null or already held by another kind of scheduler. Otherwise it builds a new one
     * with the configured thread count, or the superclass default when getNoOfThreadsSpecified
     * gives -1.
     */
    static NameScheduler createScheduler(String nam,String className)
    {
        if (nam == null)
            return null;

        Scheduler sch = getScheduler(nam);
        if (sch != null)
        {
            if (sch instanceof NameScheduler)
                return (NameScheduler) sch;
            else
            {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Cannot instantiate scheduler.  Scheduler with the name  ")+nam+NmsUtil.GetString(" already exists"), 3);
                return null;
            }
        }
        NameScheduler nsch=null;
        int threadsSpecifiedInConf = getNoOfThreadsSpecified(nam);
        if (threadsSpecifiedInConf != -1)
            nsch = new NameScheduler(nam,threadsSpecifiedInConf);
        else
            nsch = new NameScheduler(nam);
        nsch.className = className;
        // An object store is reinitialized on creation. Database mode then uses the configured
        // status-poll query interval, while in-memory mode uses 0, which turns off refill spacing
        // in getTheWork.
        if ((className.indexOf("ObjectScheduler")) != -1)
        {
            nsch.runnables = new PollSchedulerVector("ObjectSchedulerRUNNABLE",null);
            nsch.runnables.setLog(NmsLogMgr.POLLUSER,NmsLogMgr.POLLERR);
            nsch.runnables.reinitialize();
            if(isDataBaseMode)
                nsch.queryInterval = RunPoll.STATUS_POLL_QUERY_INTERVAL;
            else   
                nsch.queryInterval = 0;
                
        }
        else
        {
            nsch.runnables = new PollSchedulerVector("RunPollRUNNABLE",null);
            nsch.runnables.setLog(NmsLogMgr.POLLUSER,NmsLogMgr.POLLERR);
        }
        // For a freshly built instance this is always null, so the class is loaded here; a load
        // failure is only printed and leaves classInstance null.
        if (nsch.classInstance == null)
        {
            try
            {
                nsch.classInstance = Class.forName(nsch.className);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            } 
        }
        nsch.setRunnableControlCount(10);
        if (abvClassname == null) {
            abvClassname = new Properties();
            Vector<String> classes = RelationalUtil.getClassnamesBelongingToModule("TopoDB");//No I18N
            for (int i = 0; i < classes.size(); i++) {
                String classNameFromVector = classes.elementAt(i);
                // A name such as "a.b.Node" is stored under the key "Node", the form in which
                // types arrive at getClassnametoType.
                String classNameAlone = classNameFromVector.substring(classNameFromVector.lastIndexOf(".")+1);
                abvClassname.setProperty(classNameAlone,classNameFromVector);
            }

        }        
        System.out.println(NmsUtil.GetString("Instantiated ")+nsch.getName()+NmsUtil.GetString(" scheduler with ")+nsch.getNumThreads()+NmsUtil.GetString(" threads "));
	return nsch;
    }
    
    
    private NameScheduler(String nam, int maxThreads)
     {
        super(nam,maxThreads);
     }

    private NameScheduler(String nam)
     {
        super(nam);
    }


     /**
      * A non-positive time means "now". The entry is placed in the cached slice first and then in
      * the store. A store failure is logged and not rethrown.
      */
     synchronized void scheduleTask(Long id,String type, long value)
    {
        if (value <= 0)
        {
            value = System.currentTimeMillis();
        }

        if (id == null) 
            return;
        
        if (type == null)
            return;

        checkAndUpdateTimesVector(id,type,value);

        try
        {
		runnables.addElement(value,id,type);
        }
        catch(Exception nullex)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in scheduleTask while scheduling MOID")+id+NmsUtil.GetString(" at ")+value+" "+nullex,nullex);
        }
    }

    /** A data poll of the serialized mode, its agent::period::protocol key standing for id and type. */
    synchronized void scheduleTask(String key, long value)
    {
        scheduleTask(new Long(key.hashCode()), key, value);
    }

    /**
     * Derives the id with the same hashCode as scheduleTask(String,long), so it only matches when
     * the key string is identical.
     */
    synchronized void removeTask(String key)
    {
        removeTask(new Long(key.hashCode()));
    }

    private synchronized void removeFromScheduledNames(Long id) 
    {
        scheduledNames.removeElement(id);
        mapNameRunnable.remove(id);
    }

    /**
     * Keeps times sorted by the time field. With cached times [100, 200, 300]: a value of 150 is
     * inserted at index 1, 300 is appended, and 50 goes to index 0 and sets min to 50. A value of
     * 400 lies beyond the slice and is not cached, so a later refill picks it up from the store.
     */
    private void checkAndUpdateTimesVector(Long id,String type, long value)
    {   
        if (times.size() != 0)
        {
            Vector<?> v = times.lastElement();
            long number = ((Long)v.elementAt(1)).longValue();
            // An equal time is appended, which keeps the order intact.
            if (value == number) 
            {
                Vector v1 = new Vector();
                v1.addElement(id);
                v1.addElement(new Long(value));
                v1.addElement(type);
                times.addElement(v1);
            }
            else if (value < number) 
            {
                for (int i = 0; i< times.size(); i++)
                {
                    v = times.elementAt(i);
                    number = ((Long)v.elementAt(1)).longValue();
                    if (value <= number)
                    {
                        Vector v1 = new Vector();
    		    	v1.addElement(id);
                        v1.addElement(new Long(value));
                        v1.addElement(type);
                        times.insertElementAt(v1,i);
                        if (i == 0)
                            min = value;
                        break;
                    }
                }
            }
        }
        else
            updateMinIFRequired(value);
    }

    /**
     * With min 1000, a new time of 800 sets min to 799, so the refill query starting at min-1
     * still covers it. A time of 1200 leaves min unchanged.
     */
    synchronized void updateMinIFRequired(long newPdTime)
    {   
        if (newPdTime<=min) 
            min = newPdTime - 1;
    }

    synchronized void updateClassname(String classname, Long id)
    {
        try
        {
            runnables.updateClassname(classname,id);
        }
        catch(Exception ex)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while updating classname in ObjectSchedulerRUNNABLE for MOID ")+id+NmsUtil.GetString(" of value ")+classname+" "+ex,ex);
        }
    }

    /**
     * Only acts on ids currently handed out, that is, ids in scheduledNames. After a successful
     * store update, the id is released so getTheWork can hand it out again at the new time.
     * Storage and transaction failures are logged and rethrown. Other failures are logged and
     * return early, which leaves the id marked as handed out.
     */
    synchronized void updateTask(Long id,String type, long value) throws NmsStorageException, UserTransactionException
    {
        if (value <= 0)
        {
            value = System.currentTimeMillis();
        }
        if (id == null) 
        {
            return;
        }
        if (!checkAlreadyScheduled(id)) 
        {
            return;
        }
        checkAndUpdateTimesVector(id,type,value);
        try
        {
            runnables.updateElement(value,id);
        }
        catch (NmsStorageException nmsEx)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("NmsStorageException in updateTask for ")+id+NmsUtil.GetString("at ")+value+" "+nmsEx,nmsEx);
            throw nmsEx;
        }
        catch (UserTransactionException userEx)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("UserTransactionException in updateTask for ")+id+NmsUtil.GetString(" at ")+value+" "+userEx,userEx);
            throw userEx;
        }
        catch(Exception ex)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in updateTask for MOID ")+id+NmsUtil.GetString(" at ")+value+" "+ex,ex);
            return;
        }
        removeFromScheduledNames(id);
    }

    /**
     * Once the cache is empty, the next getTheWork call queries the store again.
     */
    public synchronized void clearTimes()
    {
    	times.removeAllElements();
    }


     /**
      * The id is removed from the store first; if that fails, the cache and the handed-out state
      * are left untouched.
      */
     synchronized void removeTask(Long id) 
    {
        if (id == null) 
            return;

        Vector v = null;
        Long s = null;
        
        try{
                runnables.removeElement(id);
	    }
        catch(Exception e)
        {
        	NmsLogMgr.POLLERR.fail("Exception in removetask for MOID "+id+" "+e,e);
        	return;
        }

   		for (int i =0 ; i < times.size(); i++)
    	{
        	v = times.elementAt(i);
        	s = (Long) v.elementAt(0);
        	if (id.equals(s)) 
        	{
        		times.removeElementAt(i);
        		// Steps back after a removal so the element shifted into index i is checked as
        		// well.
        		i--;
        	}
		}
		// The map value's static type is Runnable, which matches neither overload declared here,
		// so this call goes to the inherited Scheduler overload for the runnable created for this
		// id.
		removeTask(mapNameRunnable.get(id));
		removeFromScheduledNames(id);
    }


    /**
     * Handles a clock that moved backward by diff. Cached due times are always shifted by diff,
     * but the store and min are shifted only in database mode.
     */
    protected synchronized void adjustForTimeReversion(long diff)
    {   
        Vector v = null;
        for (int i=0; i<times.size(); i++)
        {
            v = (times.elementAt(i));
            long first = ((Long)v.elementAt(1)).longValue();
            first = first - diff;
            v.setElementAt(new Long(first),1);
            times.setElementAt(v,i);
        }
        if(isDataBaseMode)
        {
            try
            {
                runnables.reduceTimeVal(diff);
            }
            catch(Exception e1)
            {
                NmsLogMgr.POLLERR.fail("Exception in adjustForTimeReversion"+e1,e1);
            }
            min = min - diff;
        }
    }


    protected synchronized Runnable getTheWork()
    {
        // While the store is empty, waits in 10 ms steps and leaves the loop once
        // waitAndIntimateStopping returns true; an interrupt only restarts the wait.
        while((runnables.size() == 0) )
        {
            try 
            {
                if(waitAndIntimateStopping(10L))
                    break;
            }
            catch (InterruptedException iex)
            {
            	continue;
            }
        }
        if(min>System.currentTimeMillis())
            return null;
        
        // An empty cache is refilled from the store. min is first recomputed when the store allows
        // it, and only in that case is the query spaced out.
        if(times.size() == 0)
        {
            boolean waitForInterval = false;
            if(runnables.canUpdateMin())
            {
                waitForInterval = true;
                try
                {
                    min = runnables.getMinElement(min);
                }
                catch(Exception e)
                {
                    NmsLogMgr.MISCERR.fail("Exception while getting min element "+e,e);
                }
            }
                long currentTime = System.currentTimeMillis();
                long diffTime = currentTime - lastQuriedTime;
                // With queryInterval 1500 and a last query 600 ms ago, the thread waits 900 ms
                // more. The timestamp recorded afterward is currentTime, which was taken before
                // the wait.
                if((diffTime < queryInterval) && diffTime > 0 && waitForInterval)
                {
                    try
                    {
                        waitAndIntimateStopping(queryInterval - diffTime);
                    }
                    catch(Exception e)
                    {
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while trying to wait in NameScheduler"),e);
                    }
                }
                try
                {
                    // Reads from just below min. The second argument is queryInterval plus 5000,
                    // which is 6500 for an interval of 1500.
                    times = runnables.getScheduledElements((min - 1),(int)(queryInterval + 5000),2000);
                }
                catch(Exception e1)
                {
                    NmsLogMgr.MISCERR.fail("Exception while getting scheduled objects"+e1,e1);
                    return null;
                }
                lastQuriedTime = currentTime;
        }
        if(times.size() == 0)
        {
            return null;
        }
        Vector<?> v = null;
        long first = 0;
        Long id = null;
        String type = null;
        WebNMSRunnable task = null;
        boolean canSchedule = false;
        ManagedObject mo = null;
        int i = 0;
	    // The paired i--,i++ keeps i at 0, so only the head is examined. A head that is still
	    // handed out is dropped and the next entry moves up. The first head that is not yet due
	    // ends the call with null.
	    for (i = 0; i< times.size(); i--,i++)
	    {
	        v = times.elementAt(i);
	        first = ((Long)v.elementAt(1)).longValue();
	        if (first <= System.currentTimeMillis() )
	        {
                id = (Long)v.elementAt(0);
                if (!(checkAlreadyScheduled(id)) )
                {
                    type = (String)v.elementAt(2);
                    canSchedule = true;
                    break;
                }
                times.removeElementAt(i);
	        }
	        else
	        {
	            return null;
	        }
        }
        if (canSchedule)
        {
            min = first;
            // The first ready task after the batch runs empty fetches properties for the next
            // slice. Without batching, mo stays null and the task receives null as its managed
            // object.
            if(Collector.getStatusPollBatch())
            {
                if(moPropsVector.size() == 0)
                {
                    try
                    {
                        moPropsVector=getMOPropsVector(times);
                    }
                    catch (NmsStorageException e)
                    {
                        e.printStackTrace();
                    }
                    catch (UserTransactionException e)
                    {
                        e.printStackTrace();
                    }
                }
                mo = constructMOFromProps(id,type,moPropsVector);
            }
            // i is 0 here, so this removes the head that was just chosen.
            times.removeElementAt(i);
            synchronized(scheduledNames)
            {
                scheduledNames.addElement(id);
            }
            try
            {
                // The loaded class must be both a WebNMSRunnable and an ObjectScheduler. A failed
                // instantiation or cast is logged and yields null.
                task = (WebNMSRunnable) classInstance.newInstance();
                ((ObjectScheduler)task).initialize(id);
                ((ObjectScheduler)task).setManagedObject(mo);
                ((ObjectScheduler)task).setManagedObjectType(type);
                mapNameRunnable.put(id,task);
                return task;
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while creating the runnable instance in NameScheduler"),e);
                return null;
            }
        }
        return null;
    }

    /**
     * Groups the moids of up to the first 100 cached entries by type. For example, entries
     * (5,"Node"), (7,"Node") and (9,"Port") give Node="5,7" and Port="9". It then runs one
     * property query per type and appends the results to the moPropsVector field, which it also
     * returns.
     */
    private Vector<Properties> getMOPropsVector(Vector<Vector<?>> timesVector) throws NmsStorageException,UserTransactionException
    {
        int size = timesVector.size();
        if(size > 100)
            size = 100;
        Properties typebased = new Properties();
        for(int i=0; i<size; i++)
        {
            Vector<?> v = timesVector.elementAt(i);
            Long moid = (Long)v.elementAt(0);
            String type = (String)v.elementAt(2);
            String checkMoid = typebased.getProperty(type);
            if(checkMoid == null)
                typebased.put(type,moid.toString());
            else
                typebased.put(type,checkMoid+","+moid.toString());
        }
        Enumeration<?> types = typebased.keys();
        while(types.hasMoreElements())
        {
            String type = (String)types.nextElement();
            String ids = typebased.getProperty(type);

                Vector<String> prop = hash.get(type);
                if(prop == null)
                    prop = new Vector();
                else
                    prop = new Vector<String>(prop);

                // "moid" is added so that each returned set can later be matched to its id in
                // constructMOFromProps.
                prop.add("moid");
                String[] nxi = PollUtil.getMOProps(type,prop);
                Properties match = new Properties();
                match.setProperty("moid",ids);
                Vector<Properties> vm = DBServer.comapi.getObjectPropsWithProps(type,nxi,match,true,false);
                moPropsVector.addAll(vm);
        }
        return moPropsVector;
    }

    /**
     * Builds the managed object for id from the batch when the batch holds a matching set, and
     * removes that set from the batch. Otherwise it fetches the full object from the topology
     * interface, and a failure there returns null.
     */
    private ManagedObject constructMOFromProps(Long id,String className,Vector<Properties> propsVector)
    {
        Properties moProperties = null;
        Properties shallowProps = null;
        ManagedObject mo = null;
        boolean namePresentInPropsVector  = false;
        String idstr = id.toString();
        for(int i = 0; i<propsVector.size(); i++)
        {
            String listId = propsVector.elementAt(i).getProperty("moid");
            if(listId.equals(idstr))
            {
                moProperties = propsVector.remove(i);
                // The clone is taken before name and UClass are removed, so the shallow properties
                // keep both keys.
                shallowProps = (Properties)moProperties.clone();
                namePresentInPropsVector = true;
                break;
            }

        }
        if(!namePresentInPropsVector)
        {
            try
            {
                mo = PollUtil.getPollToTopoIfc().getManagedObjectByMOID(id);
            }
            catch(Exception e)
            {
                System.out.println("Exception got while getting MO from db "+e);
                e.printStackTrace();
            }
            return mo;            
        }
        else
        {
            // The parameter holds the type's simple class name, which is mapped to a full name
            // here. An unmapped type gives null, the load then fails, and null is returned.
            className = getClassnametoType(className);
            try
            {
                Class loadedMOClass = Class.forName(className);
                mo = (ManagedObject)loadedMOClass.newInstance();
            }
            catch(Exception e)
            {
                System.err.println("Problem while loading/instatiation "+e);
                e.printStackTrace();
                return null;
            }
            String name = (String)moProperties.remove("name");
            mo.setName(name);
            mo.setObjMoid(id);
            String uClass = (String)moProperties.remove("UClass");
            mo.setProperties(moProperties);
            mo.setUClass(uClass);
            // A UClass that is absent or the string "null" means no shallow properties are set.
            if(uClass != null && !uClass.equalsIgnoreCase("null"))
                mo.setShallowProperties(shallowProps);
        }
        return mo;
    }

    private boolean checkAlreadyScheduled(Long id)
    {
        synchronized (scheduledNames) 
        {
            return scheduledNames.contains(id);
        }
    }
    
    public int getNumTasks()
    {
       return runnables.size();
    }
    
    /**
     * Refuses with false while isAlive() reports true. Otherwise it empties the cache and the
     * store before the superclass clean-up; a store failure is logged and does not stop the
     * clean-up.
     */
    public boolean cleanUp()
    {
        if(isAlive())
            return false;
        times.removeAllElements();
        try
        {
            runnables.removeAllElements();
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail("Exception while cleaning up "+e,e);
        }
        super.cleanUp();
        return true;
    }

    /**
     * Affects the query interval of schedulers created afterward and the behavior of every later
     * adjustForTimeReversion call.
     */
    static void setTheMode(boolean isDbMode)
    {
        isDataBaseMode = isDbMode;
    }

    void setQueryInterval(long time)
    {
        this.queryInterval = time;
    }

    long getQueryInterval()
    {
        return this.queryInterval;
    }

    private String getClassnametoType(String className)
    {
        return abvClassname.getProperty(className);
    }

}
