/*
 * Keeps a set of named policies: it caches their names, reads and writes the policy objects
 * through a CommonPolicyAPI store, and starts or stops enabled ones on a Scheduler named "policy".
 * A policy counts as running while its name has an entry in the policyRunnables table.
 * Initialization runs in a fixed order: notifier, store, remote API, scheduler, name cache,
 * optional default policy, then starting every enabled policy. Each add, delete, update or status
 * change writes to the store first. It then sends a table update to POLICY_CLIENT through
 * UpdateMaintainer and notifies observers through the Notifier.
 */
package com.adventnet.management.policydb;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/* 
 * This is adapter class which deals with database operations as well as
 * updates created by NMS server
 */
 
public class NmsPolicyMgr implements RunProcessInterface 
{
	/**
	 * Cached policy names. getPolicy, addPolicy and deletePolicy check membership here and not in
	 * the store, so this list must stay in step with the store; getPolicyNames replaces it
	 * wholesale with the store's vector.
	 */
	private Vector	policyNames	= new Vector() ;
	/**
	 * Policy count: set to policyNames.size() in startAllPolicies, raised by one on each add and
	 * lowered by one on each delete, and returned by getPolicySlno.
	 */
	private int		slno 		= 1 ;
 	/**
 	 * Maps a policy name to the Runnable held for it. getPolicyStatusFromExecutionTable reports
 	 * whether a key exists, and stopPolicy and updatePolicy take the Runnable out to remove its
 	 * task from sch.
 	 */
 	private Hashtable policyRunnables = new Hashtable();
    /**
     * Created in initialize; setValueAndNotify pushes Properties through it to the
     * PolicyDispatcher objects added by register.
     */
    private Notifier notifier;
	/**
	 * Lock held by startAllPolicies, addPolicy and deletePolicy while they read or change
	 * policyNames and the store together.
	 */
	private Object dummyObj = new Object();
	/**
	 * Static, so one instance per JVM; publishPolicyAPI returns early once it is set.
	 */
	public static NmsPolicyAPIImpl policyapi;
	/**
     * returns all the policy names
     */
    Vector	getPolicyNames() throws RemoteException, NmsStorageException, UserTransactionException 
    {
		// Reloads the names from the store on every call. The caller gets a clone, so changes it
		// makes do not reach the cache.
		policyNames = comPolapi.getPolicyNames();
        return (Vector) policyNames.clone();    
    }
	/**
	 * Store access, built in initialize; if its constructor throws, the exception is only printed
	 * and this stays null.
	 */
	private CommonPolicyAPI comPolapi=null;
	
	/**
	 * Same start-up path as main, but runs on this instance.
	 */
	public void callMain(String argv[])
    {  
		NmsLogMgr.POLICYUSER.log(NmsUtil.GetString("Main called:NmsPolicyMgr"),1);
        this.initialize(argv);
    }
	
	public static void main(String argv[])
    {  
		NmsLogMgr.POLICYUSER.log(NmsUtil.GetString("Main called:NmsPolicyMgr"),1);
        NmsPolicyMgr nmsPMgr=new NmsPolicyMgr();
		nmsPMgr.initialize(argv);
    }          
	
	private void initialize(String args[]) 
	{
		// The notifier must exist before any policy is started or added, because those paths call
		// setValueAndNotify.
		this.notifier= new Notifier();
       
		try
		{
			comPolapi=new CommonPolicyAPI();
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		NmsPolicyServerBE serverBE = new NmsPolicyServerBE(this);
        this.publishPolicyAPI(); 
		// isInitialized is static and set before the scheduler starts and policies load, so
		// isInitialized() already reports true while those steps run.
		this.isInitialized = true;
		NmsLogMgr.POLICYUSER.log(NmsUtil.GetString("NmsPolicyMgr module Initialized"),3);

		// sch must be created and started before startAllPolicies, since later stop and update
		// paths call sch.removeTask.
		this.initializeScheduler();
		try
		{
			// On failure policyNames keeps its previous contents (initially empty), so
			// addDefaultPolicy may add the default and startAllPolicies may start nothing.
			this.getPolicyNames();
		}
		catch(Exception e)
		{
			NmsLogMgr.POLICYERR.fail("error while reading policy names ",e);
		}
		
		this.addDefaultPolicy(args);
		this.startAllPolicies();
	}
	
	/**
	 * Acts only on a fresh start. The default policy is added unless args[0] is
	 * "LOAD_DEFAULT_POLICY" and args[1] is anything other than "true" in any case:
	 * {"LOAD_DEFAULT_POLICY","TRUE"} adds it, {"LOAD_DEFAULT_POLICY","no"} does not. Empty or null
	 * args throw inside the try, which is logged, and no default policy is added.
	 */
	private void addDefaultPolicy(String[] args)
	{
		if(!NmsUtil.isFreshStart())
		{
			return;
		}

		boolean addDefaultPolicy = true;
		try
		{
			if(args[0].equals("LOAD_DEFAULT_POLICY"))
			{
				if( args[1].equalsIgnoreCase("true"))
					addDefaultPolicy = true;
				else
					addDefaultPolicy = false;
			}
			// The check against the cached names keeps a later fresh start from adding
			// TableCleanupPolicy1 a second time.
			if((addDefaultPolicy) && !(policyNames.contains("TableCleanupPolicy1")))
			{
				new DefaultPolicies().addPolicy();
			}
		}
		catch(Exception ee)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Unable to add the default policy"), ee);
		}		
	}

	/**
	 * The try wraps the whole loop, so one failing policy stops the loop and the policies after it
	 * are not started.
	 */
	private void startAllPolicies()
	{
		try
		{
			NmsLogMgr.POLICYUSER.log(NmsUtil.GetString("Starting all Enabled Policies"),1 );
			// Resets the counter to the number of names just loaded.
			slno = policyNames.size();	
			PolicyObject po;
			for(Enumeration en = policyNames.elements(); en.hasMoreElements();)
			{
				String s = (String)en.nextElement();
				po = null;
				synchronized ( this.dummyObj ) 
				{
					// getPolicy goes to the store for each name, so the loop costs one store read
					// per policy.
					po = this.getPolicy(s);
					if(po != null)
					{
						// status 34 marks an enabled policy
						if(po.getStatus() == 34)
						{
							NmsLogMgr.POLICYUSER.log(NmsUtil.GetString("In startAllPolicies dealing with ")+po.getName(),1);
							// The scheduler object is built from this manager, the policy name and
							// a fresh PolicyEvent; the reference is not kept here.
							PeriodicScheduler pSch = new PeriodicScheduler(this,po.getName(),new PolicyEvent(this));
							this.setValueAndNotify(20,
                                	po.getName(),po.getGroupName(),this.getExecutionStatus(po),true);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error while starting all policies "),e);
		}

	}

	/**
	 * Saves po first; a store error returns that error's message. For a policy that is not
	 * disabled, it removes the task of po.getRunnableInstance() and builds a new
	 * PeriodicScheduler. If no table entry exists afterwards it returns "Scheduling time not
	 * specified" without notifying. Otherwise it broadcasts action 20 and returns the success
	 * text. The result is a localized message, not a flag.
	 */
	String startCustomBasedExecution(PolicyObject po )
	{
        	try
            {
            		this.comPolapi.updateObject(po);
            }
            catch(Exception e)
            {
            		NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error while storing policy in startCustomBasedExecution "),e);
            		return NmsUtil.GetString(e.getMessage());
            }


        if(po != null)
        {

            // status 33 marks a disabled policy
            if(po.getStatus() != 33)
            {

                this.sch.removeTask(po.getRunnableInstance());
                PeriodicScheduler pSch = new PeriodicScheduler(this,po.getName(),new PolicyEvent(this));
				// An absent table entry after the scheduler is built is reported as a missing
				// schedule time.
				if(!this.getPolicyStatusFromExecutionTable(po.getName()) )
				{
                	return NmsUtil.GetString("Scheduling time not specified");
				}
                this.setValueAndNotify( 20,
                                       po.getName(),po.getGroupName(),this.getExecutionStatus(po),true);
                return NmsUtil.GetString("Policy successfully scheduled");
            }
            return NmsUtil.GetString("Disabled Policies can not be scheduled");
        }
        return NmsUtil.GetString("Disabled Policies can not be scheduled");
	}
	
	/**
	 * Creates the remote API once. NmsUtil.setAPI runs even if construction threw, in which case
	 * the value passed is null. RMI binding under "NmsPolicyAPI" happens only for a non-null
	 * object when PureServerUtilsBE.rmiBind is set.
	 */
	private void publishPolicyAPI() 
	{
		if(this.policyapi != null)
		{
			return;
		}
        try
        {
            this.policyapi = new NmsPolicyAPIImpl(this);
        }
        catch(RemoteException re)
        {
            NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception in initializing PolicyAPI ")+re.getMessage(),re);
        }
		NmsUtil.setAPI("NmsPolicyAPI",this.policyapi);
        if ( this.policyapi != null && PureServerUtilsBE.rmiBind)
        {
	        RMIUtil.bindObjectInRegistry(this.policyapi,"NmsPolicyAPI",true);
        }
	}
 
  /**
   * Static, so the flag is shared by every NmsPolicyMgr instance.
   */
  private static transient boolean isInitialized=false;
  public boolean isInitialized()
  { return isInitialized; }

  /**
   * Created and started by initializeScheduler; tasks are removed from it when policies stop or
   * are rescheduled.
   */
  Scheduler sch;	

	
	
  //All the operations.
/**
 * returns true if the given instance name is valid
 */
   boolean checkInstanceName(String name)
  {
	  if(this.policyNames.contains(name)) 
	  {	
			return false;
	  }
	  return true;
   }

  
  /**
   * adds a new policy object to the NmsPolicyStore
   */
   boolean addPolicy ( PolicyObject po ) throws RemoteException, NmsStorageException, UserTransactionException 
  {
		if(po == null) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Cannot add policy .Policy is null"),null);
			return false;
		}
		String name = po.getName () ;
		
		if(name == null) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Cannot add policy.Name of the policy is null"),null);
			return false;
		}
		if(this.policyNames.contains (name)) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Cannot add policy ")+" "+ name+". "+NmsUtil.GetString("Name already in use"),null);
			return false;
		}
		
		synchronized(this.dummyObj)
		{
			this.policyNames.addElement(name);
			NmsLogMgr.POLICYUSER.log(NmsUtil.GetString("POLICY DEBUG : In NmsPolicyMgr before adding policy")+po,4);
			boolean stored = false;
			try
			{
				this.comPolapi.addObject(po);
				stored = true;
			}
			finally
			{
				if(!stored)
				{
					this.policyNames.removeElement(name);
				}
			}

			this.slno ++ ;
			NmsLogMgr.POLICYUSER.log(NmsUtil.GetString("POLICY DEBUG : In add Policy method of NmsPolicyMgr "),4);

			// getPropertiesOfPolicy reads the policy back from the store, so clients get the
			// stored properties plus basicPolicyGroup and ExecutionStatus.
			this.sendRequestForUpdatingTable("Addition", this.getPropertiesOfPolicy(name,true));
			NmsLogMgr.POLICYUSER.log(NmsUtil.GetString("POLICY DEBUG : Before sending request to Client "),4);
			if(po.getStatus() == 34)
			{
				PeriodicScheduler pSch = new PeriodicScheduler(this,po.getName(),new PolicyEvent(this));
			}
			NmsLogMgr.POLICYUSER.log( name+" - "+NmsUtil.GetString("Policy added successfully"), 3);
			this.setValueAndNotify(	21, 
								name,po.getGroupName(),
								this.getExecutionStatus(po),true);
		}

        return true;
    }
/**
 * deletes the policy with the given name
 */
	boolean deletePolicy ( String name ) throws RemoteException, NmsStorageException, UserTransactionException 
    {
		if(name == null) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Cannot delete policy.Name of the policy is null"),null);
			return false;
		}

		if(!this.policyNames.contains(name)) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Cannot remove policy ")+" "+ name+" . "
									+NmsUtil.GetString("Policy not found"),null);
			return false;
		}
		else 
		{
			synchronized(this.dummyObj)
			{
				PolicyObject po = this.getPolicy ( name ) ;
				if(name == null) 
				{
					return false;
				}
				if(po == null) 
				{
					NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Cannot remove policy ")+" "+ name+" . "
											+NmsUtil.GetString("Policy not found"),null);
					return false;
				}
                		// Read before the store delete, since the notification after it still
                		// needs the group.
                		String groupName = po.getGroupName();
				this.stopPolicy( name );

				this.comPolapi.deleteObject ( name ) ;
				this.policyNames.removeElement ( name ) ;
				Properties prop = new Properties();
				prop.put("nameofPolicyDeleted",name);
				this.sendRequestForUpdatingTable("Deletion",prop);
				this.setValueAndNotify(27,
                               				 name, groupName,	-1,false);
				this.slno-- ;
				NmsLogMgr.POLICYUSER.log( name+" - "+NmsUtil.GetString("Policy deleted successfully"), 3);
			}
		}
        return true;
    }

/* 
 * returns the object in the policystore with the name instance
 */
	PolicyObject getPolicy( String name ) throws RemoteException, NmsStorageException, UserTransactionException 
    {
		if(name == null) 
		{
			return null;
		}    

		if(!this.policyNames.contains ( name ) ) 
		{
			NmsLogMgr.POLICYERR.fail(( (NmsUtil.GetString("Cannot get policy  ")+" "+ name+" . "   +NmsUtil.GetString("Policy not found") ) ) ,null);
			return null;
		}
			
		PolicyObject po = null;
		NmsLogMgr.POLICYUSER.log( (NmsUtil.GetString("POLICY DEBUG :In NmsPolicyMgr.getPolicy ")+name), 4);  
		po = (PolicyObject) this.comPolapi.getObject( name );
		
		return po;
    }

	/**
	 * Returns po.getProperties(). With executionStatus true it adds basicPolicyGroup ("periodic"
	 * for PeriodicPolicyObject, else "nonperiodic") and ExecutionStatus from getExecutionStatus.
	 * Any exception is logged and gives null, as does an unknown name.
	 */
	Properties getPropertiesOfPolicy(String name,boolean executionStatus) 
	{
		try
		{
			PolicyObject po = this.getPolicy(name);	
			if(po == null)
			{
				return null;
			}
			Properties p = po.getProperties();
			if(executionStatus)
			{
				if ( po instanceof PeriodicPolicyObject)
				{
					p.put("basicPolicyGroup","periodic");
				}
				else
				{
					p.put("basicPolicyGroup","nonperiodic");
				}
				p.put("ExecutionStatus",String.valueOf(getExecutionStatus(po)));
			}
			return p;
		}
		catch(Exception e) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error in getPropertiesOfPolicy method "),e);
			return null;
		}	
	}

/**
 * adds the action pa to the policy with the name policyname
 */
	boolean addAction( String policyname, PolicyAction pa ) throws RemoteException, NmsStorageException, UserTransactionException 
    {
		PolicyObject po = this.getPolicy( policyname );
		if(po == null) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Internal error No Policy Object found for ")+policyname,null);
			return false;
		}    

		boolean b = po.addPolicyActionAndCondition( pa,null );
        if(b)
        {
        	this.comPolapi.updateObject ( po ) ;
        }
		return b ;
    }

/*
 * adds the condition pc to the policy with the name policyname
 */
	boolean addCondition( String policyname, PolicyCondition pc ) throws RemoteException, NmsStorageException, UserTransactionException 
    {
		PolicyObject po = this.getPolicy( policyname );
		if(po == null) 
		{
			NmsLogMgr.POLICYERR.log(NmsUtil.GetString("Internal error No Policy Object found for ")+policyname,1);
			return false;
		}    
		// Same as addAction for a condition alone; a missing policy is logged through log rather
		// than fail.
		boolean b = po.addPolicyActionAndCondition( null ,pc );
		if(b)
		{
			this.comPolapi.updateObject ( po ) ;
		}
		return b ;
    }

/*
 * adds the action pa and the condition pc to the policy with the name policyname
 */

	boolean addPolicyActionAndCondition ( String policyname, PolicyAction pa,PolicyCondition pc )
							throws RemoteException, NmsStorageException, UserTransactionException  
    {
		PolicyObject po = this.getPolicy( policyname );
		if(po == null) 
		{
			NmsLogMgr.POLICYERR.log(NmsUtil.GetString("No Policy Object found for ")+policyname, 1 );
			return false;
		}    
        // Unlike addAction and addCondition, the policy is stored even when the result is false.
        boolean result = po.addPolicyActionAndCondition ( pa,pc ) ;
		this.comPolapi.updateObject ( po ) ;
		return result ;
    }
  
	
	/**
	 * reschedule is false for a periodic policy whose "period" property is absent or equals the
	 * current period. For example, stored 300 with "600" reschedules, while "300" does not;
	 * non-periodic policies keep it true. A non-numeric period throws NumberFormatException before
	 * anything is saved. The final notification with action 19 reaches observers only.
	 */
	boolean updatePolicy(String policyname,Properties prop) throws RemoteException, NmsStorageException, UserTransactionException  
	{
		boolean reschedule = true;
		PolicyObject po = this.getPolicy( policyname );
		if(po == null) 
		{
			return false;
		}
		// Captured before setProperties, which may change the status.
		int previousStatus = po.getStatus();
		if(po instanceof PeriodicPolicyObject)
		{
			String periodOfPolicy=prop.getProperty("period");
			if ( periodOfPolicy == null ||((PeriodicPolicyObject)po).getPeriod() == Integer.parseInt(periodOfPolicy))
			{
				reschedule = false;
			}
		}
		po.setProperties( prop);

		this.comPolapi.updateObject ( po ) ;
		
		if(po.getStatus() == 34)
		{
			// Reschedules when the policy was just enabled or its period changed.
			if(previousStatus == 33 || reschedule)
			{
				// The old entry and task are removed first, so only the scheduler built next stays
				// registered for this name.
				if(this.getPolicyStatusFromExecutionTable(policyname))
				{
					Runnable runnable = this.removePolicyFromAlreadyInExecutionTable(policyname);
					this.sch.removeTask(runnable);
				}
				PeriodicScheduler pSch = new PeriodicScheduler(this,po.getName(),new PolicyEvent(this));
			}
		}
		else if( po.getStatus() == 33)
		{
			this.stopPolicy(policyname);
		}
		this.sendRequestForUpdatingTable("Updation",this.getPropertiesOfPolicy(policyname,true));
		this.setValueAndNotify(19,
                               policyname,po.getGroupName(),this.getExecutionStatus(po),false);
		return true;
	}


	/**
	 * Synchronized on this, not on dummyObj. Returns true only when a table entry existed: it
	 * removes the entry and its task, then broadcasts action 26 with the recomputed status (26 for
	 * an enabled policy, since the entry is gone). Returns false for a null name or a policy not
	 * in the table, and throws RemoteException when the policy cannot be read.
	 */
	synchronized boolean stopPolicy(String name) throws RemoteException, NmsStorageException, UserTransactionException 
	{
		if( name == null) 
		{
			return false;
		}

		PolicyObject po = null;
		po = this.getPolicy(name);
		if(po != null)
		{
			if(this.getPolicyStatusFromExecutionTable(name))
			{
				Runnable runnable = removePolicyFromAlreadyInExecutionTable(name);
				this.sch.removeTask(runnable);
				this.setValueAndNotify(	26,
                                        name,po.getGroupName(),this.getExecutionStatus(po),true);
				return true;
			}
			return false;
		}
		else
		{
			throw new RemoteException("PolicyObject "+name+" is null");
		}
	}

	/**
	 * Handles the policies named in the event, then every policy in the event's groups; only
	 * enabled (34) policies run. A periodic policy with no table entry gets an InstantScheduler
	 * and a PeriodicScheduler, one already in the table gets only an InstantScheduler, and a
	 * non-periodic one gets an InstantScheduler. A policy that is named and also in a listed group
	 * is triggered twice.
	 */
	synchronized void executePolicy(PolicyEvent polEvent)
										throws RemoteException, NmsStorageException, UserTransactionException  
	{
		Vector vec = polEvent.getPolicyNamesToTrigger();
		for(Enumeration en = vec.elements();en.hasMoreElements();)
		{
			String s = (String)en.nextElement();
			PolicyObject po = null;
			po = this.getPolicy(s);
			if(po != null)
			{
				if(po.getStatus() == 34)
				{
					if(po instanceof PeriodicPolicyObject)
					{
						if(!this.getPolicyStatusFromExecutionTable(po.getName()))
						{
							InstantScheduler iSch = new InstantScheduler(this,po,polEvent);
							PeriodicScheduler pSch = new PeriodicScheduler(this,po.getName(),polEvent);
							this.setValueAndNotify(	20,
                                                    po.getName(),po.getGroupName(),this.getExecutionStatus(po),true);

						}
						else
						{
							// Broadcasts 20 as the status before the instant run, then the
							// computed execution status after it.
							this.setValueAndNotify(	20,
                                    po.getName(),po.getGroupName(),20,true);
									InstantScheduler iSch = new InstantScheduler(this,po,polEvent);
									this.setValueAndNotify(	20,
                                                    po.getName(),po.getGroupName(),this.getExecutionStatus(po),true);
						}
					}
					else
					{
						this.setValueAndNotify(	20,
                                    po.getName(),po.getGroupName(),20,true);
									InstantScheduler iSch = new InstantScheduler(this,po,polEvent);
									this.setValueAndNotify(	20,
                                                    po.getName(),po.getGroupName(),this.getExecutionStatus(po),true);

					}
				}
			}
		}
		vec = polEvent.getPolicyGroupsToTrigger();
		Enumeration en1; 
		for( en1=vec.elements();en1.hasMoreElements();)
		{
			String s = (String)en1.nextElement();
			// Group members come straight from the store and are not checked against policyNames.
			Vector poVec = this.comPolapi.getPolicies(s);
			Enumeration enPo = poVec.elements();
			while(enPo.hasMoreElements())
			{
				PolicyObject tmpObj;
				tmpObj = (PolicyObject)enPo.nextElement();
				if(tmpObj != null)
				{
					if(tmpObj.getStatus() == 34)
					{
						if(tmpObj instanceof PeriodicPolicyObject)
						{
							if(!this.getPolicyStatusFromExecutionTable(tmpObj.getName()) )
							{
								this.setValueAndNotify(	20,
                                    				tmpObj.getName(),tmpObj.getGroupName(),20,true);
								InstantScheduler iSch = new InstantScheduler(this,tmpObj,polEvent);
								PeriodicScheduler pSch = new PeriodicScheduler(this,tmpObj.getName(),polEvent);
								this.setValueAndNotify(	20,
                                                    	tmpObj.getName(),tmpObj.getGroupName(),this.getExecutionStatus(tmpObj),true);
							
							}
							else
							{
								this.setValueAndNotify(	20,
                                    					tmpObj.getName(),tmpObj.getGroupName(),20,true);
								InstantScheduler iSch = new InstantScheduler(this,tmpObj,polEvent);
								this.setValueAndNotify(	20,
                                                    	tmpObj.getName(),tmpObj.getGroupName(),this.getExecutionStatus(tmpObj),true);

							}
						}
						else
						{
							this.setValueAndNotify(	20,
                                   	tmpObj.getName(),tmpObj.getGroupName(),20,true);
							InstantScheduler iSch = new InstantScheduler(this,tmpObj,polEvent);
							this.setValueAndNotify(	20,
                                    			   	tmpObj.getName(),tmpObj.getGroupName(),this.getExecutionStatus(tmpObj),true);
						}
                   }
				}
			}
        }
	}
/* 
 * sets the status of the policy with the name policyname
 */
	void setPolicyStatus( String policyname, int status ) throws RemoteException, NmsStorageException, UserTransactionException 
    {	
		PolicyObject po = this.getPolicy( policyname);
		if(po == null) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Internal error No Policy Object found for ")+policyname,null);
			return ;
		}

		if(po.getStatus() == status)
		{
			return;
		}
		if(status == 34)
		{
			if(!this.getPolicyStatusFromExecutionTable(po.getName()))
			{
				PeriodicScheduler pSch = new PeriodicScheduler(this,po.getName(),new PolicyEvent(this));
			}
		}
		else if (status == 33)
		{
			this.stopPolicy(policyname);
		}
		// Set after the scheduling step, then stored; clients get "Updation" and observers get
		// action 19.
		po.setStatus(status);
		this.comPolapi.updateObject ( po ) ;
		this.sendRequestForUpdatingTable("Updation",this.getPropertiesOfPolicy(policyname,true));
		this.setValueAndNotify(19,
                                policyname,po.getGroupName(),this.getExecutionStatus(po),false);
    }

	int getPolicySlno() 
	{
		return this.slno ;
	}

	/**
	 * Filters cached policies by criteria in p. A name prefix of "" matches all. groupName "All
	 * Group" or "" matches all. status -1 means any. executionStatus 2 means any, 0 keeps those
	 * with a table entry, 1 those without. period1 is an upper bound and period2 a lower bound.
	 * Example: period1=600, period2=60 keeps periodic policies with periods from 60 to 600
	 * inclusive. Returns property sets or names; any exception returns null.
	 */
	Vector getObjectsPropsWithProps(Properties p, boolean returnProperties)
	{
		Vector v = new Vector();
		Properties prop = null;
		try
        {
			String name=p.getProperty("name","");
			String groupName=p.getProperty("groupName","All Group");
			int period1=-1,period2=-1;
			String policy_status=p.getProperty("status","-1");
			int	status=Integer.parseInt(policy_status);
			int	executionStatus=Integer.parseInt(p.getProperty("executionStatus","2"));
			String period=p.getProperty("period1","-1");
			// An empty period string leaves that bound at -1, meaning none; status and
			// executionStatus have no such check, so an empty value there throws and the method
			// returns null.
			if(period.length() > 0)
			{
				period1=Integer.parseInt(period);
			}
			period=p.getProperty("period2","-1");
			if(period.length() > 0)
			{
				period2=Integer.parseInt(period);
			}
			PolicyObject po=null;
            for(Enumeration en=this.policyNames.elements();en.hasMoreElements();)
			{
				po = null;
				po=this.getPolicy((String)en.nextElement());
				if(po == null)
				{
					continue;
				}

				if(name != null && name.length() > 0 )
				{
					if(!po.getName().startsWith(name))
					{
						continue;
					}
				}
				if(groupName.length() > 0 )
				{
					if(!groupName.equals("All Group"))
					{
						if(!groupName.equals(po.getGroupName()))
						{
							continue;
						}
					}
				}
				if(status != -1 && status != po.getStatus())
				{
					continue;
				}
				if(executionStatus != 2 && (
                    		(executionStatus == 0 && !this.getPolicyStatusFromExecutionTable(po.getName())) ||
                    		(executionStatus == 1 && this.getPolicyStatusFromExecutionTable(po.getName()))))
				{
					continue;
				}
				// Setting either period bound excludes every non-periodic policy.
				if(period1 != -1 || period2 != -1)
				{
					if(po instanceof PeriodicPolicyObject)
					{
						int policyObjectPeriod=((PeriodicPolicyObject)po).getPeriod();
						if(period1 != -1 && policyObjectPeriod > period1)
						{
							continue;
						}

						if(period2 != -1 && policyObjectPeriod < period2)
						{
							continue;
						}
					}
					else
					{
						continue;
					}
				}

            	prop=po.getProperties();
				if(returnProperties)	{
					v.addElement(prop);
				}
				else
				{
					// Names are taken from each policy's own "name" property.
					v.addElement(prop.get("name"));
				}
            }
			return v;
        }
        catch(Exception exp)
        {
            NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception in executing query"), exp);
            return null;
        }
	}

	private void initializeScheduler()
    {
        this.sch=Scheduler.createScheduler("policy");
        sch.start();
    }

	/**
	 * Unexports and unbinds the remote API; a failure in either step is logged and does not skip
	 * the other. The scheduler and observers are left as they are.
	 */
	public void shutDown() 
	{
		try 
		{
			UnicastRemoteObject.unexportObject(this.policyapi,true);
		}catch(Exception e) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception in unexporting NmsPolicyAPI : ")+e,null);
		}
		try 
		{
			NmsUtil.unbindObjectFromRegistry("NmsPolicyAPI");
		}catch(Exception e) 
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception in unbinding NmsPolicyAPI : ")+e,null);
		}
	}

	/**
	 * Maps each PolicyObserver to the PolicyDispatcher wrapping it, so removeObserver can remove
	 * that same dispatcher from the notifier.
	 */
	private Hashtable dispList = new Hashtable();
    
	/**
	 * Registering the same observer twice returns false and leaves the first dispatcher in place.
	 */
	boolean register(PolicyObserver obs)
    {
		if( dispList.containsKey(obs ) )
        {
            System.out.println("Already registered the PolicyObserver "+obs+" Cannot register it again." );
            return false;
        }
        PolicyDispatcher dispatcher = new PolicyDispatcher(obs);
        this.notifier.addObserver( dispatcher );
        this.dispList.put(obs, dispatcher );
        return true;
    }
    
	boolean removeObserver(PolicyObserver  observer)
    {
        if( this.dispList.containsKey( observer ) ) {
                PolicyDispatcher dispatcher =(PolicyDispatcher) dispList.get(observer );
                this.notifier.deleteObserver( dispatcher );
                this.dispList.remove( observer );
                return true;
        }
        return false;
    }
    
    void removeAllObservers() {
        this.notifier.deleteObservers();
        this.dispList.clear();
    }

	/**
	 * 32 when enabled with a table entry, 26 when enabled without one, and 33 for any other
	 * status; for example, a stopped enabled policy yields 26.
	 */
	private int getExecutionStatus(PolicyObject po)
    {
        if(po.getStatus() == 34)
        {
            if(this.getPolicyStatusFromExecutionTable(po.getName()))
            {
                return 32;
            }
            return 26 ;
        }
        return 33 ;
    }

    /**
     * Always sends action, name, groupName and currentStatus to observers. When notifyAllClients
     * is set, it also sends POLICY_CLIENT a message of int 36, a length int and serialized
     * Properties. An IOException is logged and not rethrown.
     */
    void setValueAndNotify( int constant, String name,String groupName,int status,boolean notifyAllClients)
    {
        Properties notifyProperty = new Properties();
        notifyProperty.put( "action",  String.valueOf(constant));
        notifyProperty.put( "name",  name );
        notifyProperty.put( "groupName",  groupName );
        notifyProperty.put( "currentStatus",  String.valueOf(status));
        notifyAllObservers ( notifyProperty );
        if ( notifyAllClients )
        {
            Properties forColorUpdation = new Properties();
            // One entry keyed by the policy name, holding the status as a string.
            forColorUpdation.put(name,String.valueOf(status));
            //for sending to all clients
            try
		    {
		        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		        DataOutputStream outp = new DataOutputStream(byteStream);
  		        outp.writeInt(36);
		        byte[] clientData = NmsUtil.serializeProperties(forColorUpdation);
        		int len = clientData.length;
		        outp.writeInt(len);
        		outp.write(clientData,0,len);
		        outp.flush();
		        outp.close();
		        UpdateMaintainer.send("POLICY_CLIENT","0", byteStream.toByteArray());
		        byteStream.reset();
		        byteStream.close();
		        byteStream = null;
		        outp = null;
		    }
		    catch(IOException ioe)
            {
			        NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error in sending table updation request"),ioe);

            }

        }

    }//End of setValueAndNotify

	private void notifyAllObservers(Properties prop) 
	{
		this.notifier.notify( prop );
    }
	/**
	 * The message is int 29, a UTF action word ("Addition", "Deletion" or "Updation"), a length
	 * int and the serialized properties; the length prefix lets the reader take exactly that many
	 * bytes.
	 */
	private void sendRequestForUpdatingTable(String s,Properties p)
    {
	    try
	    {
	        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	        DataOutputStream outp = new DataOutputStream(byteStream);
	        outp.writeInt(29);
	        outp.writeUTF(s);
	        byte[] clientData = NmsUtil.serializeProperties(p);
	    	int len = clientData.length;
	        outp.writeInt(len);
	    	outp.write(clientData,0,len);
	        outp.flush();
	        UpdateMaintainer.send("POLICY_CLIENT","0", byteStream.toByteArray());
	        outp.close();
	        byteStream.reset();
	        byteStream.close();
	        outp = null;
	        byteStream = null;
	    }
	    catch(IOException ioe)
        {
		        NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error in sending table updation request"),ioe);

        }
    }

	/**
	 * Returns the removed Runnable, or null when the name had no entry.
	 */
	Runnable removePolicyFromAlreadyInExecutionTable(String key)
	{
		return (Runnable)this.policyRunnables.remove(key);
	}

	/**
	 * A later put for the same name replaces the earlier Runnable, so each name has at most one
	 * entry.
	 */
	void addPolicyIntoAlreadyInExecutionTable(String key,Runnable val)
    {
        this.policyRunnables.put(key,val);
    }

	/**
	 * Presence of any value counts as running; a null key throws NullPointerException from
	 * Hashtable.
	 */
	boolean getPolicyStatusFromExecutionTable(String key)
    {
        Object runnable = this.policyRunnables.get(key);
        if(runnable != null)
        {
            return true;
        }
        return false;
    }
}
