package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.Hashtable;

public class TopoDB extends UnicastRemoteObject implements TopoAPI , Serializable {
//Handler used for InfoEvent generation
InfoEventHandler infoEventHandler = null;

	private static transient Class opManagerObjectClass = null; 

	private transient DBVector dbObjects = null ;  

         //DBVector of interfaces
	private transient DBVector interfaces = null;

	private transient DBVector nodes = null ;
	private transient DBVector networks = null ;

	transient DBServer dbsvr = null; 
        transient TopoNotificationRegistry notreg;

        transient com.adventnet.nms.store.Notifier notifier = null;

	transient DBHashtable childrenStatus = null;


	transient SnmpPing sping=null; 
	public boolean initialized = false;

        /*
         * CommonTopoAPI reference.
         */
        transient CommonTopoAPI comapi = null;
        
        transient DBHashtable specialKeyTable = null;
        
        transient Class lockClass = null;
        transient String lockClassName = null ;
        transient CommonLockTable comlock;
	transient TopoToFaultIfc topo2FaultIfc = null;
        private transient boolean suprsInfoEvents=false;
	static int LOCK_TIMEOUT;
        static String userType;

        static int psIDForUpdateCustomName;

        TransactionAPI transactionApi;
        
        NetworkDiscoveryHandler networkDiscoveryHandler;
        LockHandler lockHandler;
	static Hashtable dispatcher;
        BulkOperationsHandler bulkhandler;


		TopoDB () throws RemoteException { 
			super ();
			notifier = new com.adventnet.nms.store.Notifier();
		}


		void setDBStore(){
			sping = new SnmpPing ();
    }

	void initializeTransientFields(){
		transactionApi = DBServer.comapi.comtorel.relapi.getTransactionAPI();
        Connection con = null;
		try{
        // Without a database the connection stays null and is passed to the stores as is.
        if (DBServer.comapi.isDB) {
			con = DBServer.comapi.comtorel.relapi.getConnection();
        }
        lockHandler = new LockHandler(transactionApi);
        infoEventHandler = new InfoEventHandler(transactionApi);
		}
		 catch (Exception e) {
        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in getting Database connection "),e);
        }
		try {
			// If no owner-name table is used, the stores sit on the ManagedObject, Node and
			// Network tables, keyed by the "name" alias. Otherwise they use their own DB* tables.
			if (!DBServer.createOwnerNameTable){
	            dbObjects = new DBVector ("ManagedObject", RelationalUtil.getAlias(
	               "name"),true, con, false);
	            System.out.println(NmsUtil.GetString("Using underlying table for MO !"));
			}else{
				dbObjects = new DBVector("DBOBJECTS",con);
				System.out.println(NmsUtil.GetString("Creating new table for OwnerName !"));
			}


			dbObjects.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);


			dbObjects.restore();

		 	initialiseLicense();

			interfaces = new DBVector ("DBINTERFACES",con);
			interfaces.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			interfaces.restore();

			if (!DBServer.createOwnerNameTable){
	            nodes = new DBVector ("Node", RelationalUtil.
	               getAlias("name"),true, con, false);
			}else{
				nodes = new DBVector("DBNODES",con);
			}
			nodes.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			nodes.restore();

			if (!DBServer.createOwnerNameTable){
	            networks = new DBVector ("Network", RelationalUtil.
	               getAlias("name"),true, con, false);
			}else{
				networks = new DBVector("DBNETWORKS",con);
			}
			networks.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			networks.restore();

			childrenStatus = new DBHashtable ("CHILDRENSTATUS",con);
			childrenStatus.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			childrenStatus.restore();

			specialKeyTable = new DBHashtable ("TOPODBSPECIALKEY",con);
			specialKeyTable.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			specialKeyTable.restore();
		}catch(NmsStorageException nse) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage exception while initializing dbobjects : "),nse);
		}
		catch(UserTransactionException nse) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction exception while initializing dbobjects : "),nse);
		}
		Hashtable mapping = NmsUtil.loadInterfacesList();
		String className = null;
		if (mapping != null) {
			className = (String) mapping.get("topoToFault");
		}
		// The fault link is optional and is loaded only when the interfaces list names a
		// "topoToFault" class.
		if (className != null)
		{
			try
			{
				topo2FaultIfc = (TopoToFaultIfc) Class.forName(className).newInstance();
				topo2FaultIfc.suppressInfoEvents(DBServer.suppressInfoEvents);
				suprsInfoEvents = DBServer.suppressInfoEvents;
			} catch (Exception e) {e.printStackTrace();}
		}

		System.out.println(new StringBuffer().append(NmsUtil.GetString(" Lock class name is")).append(lockClassName).toString());
		// The lock table exists only after this method runs, so checkOut and unlock depend on it.
		comlock = new CommonLockTable(lockClassName);
        bulkhandler = new BulkOperationsHandler(this,comapi);

   }

	/**
	* Used as the WLM licence Checker object
	*/
	public WLANLicenseChecker licenseCheck = null;
	public static int childStatus;

	private void initialiseLicense(){

		licenseCheck = new WLANLicenseChecker(comapi);
	}
	public boolean isInitialized () {
		return dbsvr.isInitialized ();
	}

    /*
    * check out with timeout
    */
    public ManagedObject checkOut(String name) throws RemoteException, TimeoutException,
             NmsStorageException, UserTransactionException {
       // Default wait is 5000, in the unit LockableObject.lock takes.
       return lockAndGetTheObject(name,5000);
    }

    /*
    * check out with timeout
    */
    public ManagedObject checkOut(String name, int timeOut) throws RemoteException, TimeoutException,
             NmsStorageException, UserTransactionException {
       return lockAndGetTheObject(name,timeOut);
    }

    /*
    * check out with timeout 0. i.e; instantaneously get the lock and object 
    */
    public ManagedObject checkOutIfAvailable(String name) throws RemoteException, TimeoutException,
             NmsStorageException, UserTransactionException {
       // A timeout of 0 asks for the lock without waiting.
       return lockAndGetTheObject(name,0);
    }

    /**
     * Locks the named object and then loads it. A null name returns null, and surrounding spaces
     * are trimmed, so " a " and "a" share one lock. A timeout of -1 returns the object without
     * taking any lock. Once a lock is taken, every failing path releases it before returning, so
     * no lock stays held for an object the caller never got.
     */
    private ManagedObject lockAndGetTheObject(String name,int timeOut)
             throws RemoteException, TimeoutException, NmsStorageException, UserTransactionException {
	 
	 if(name == null) 
		return null ;
        
	PureServerUtils.backUpInProcess();
	 name = name.trim();
             
         Object lock = null;

	if ( timeOut == -1 ) {
		return getByName ( name );
	}

	lock= getLockObjectId(name,timeOut);

        ManagedObject object = null; 
	  try {
	    object = (ManagedObject)comapi.getObject(name);
	  } catch (NmsStorageException ne) {
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in LockAndGetTheObject ")+ name +" ", ne);
	    unlock(lock, name);
            throw ne;
	  } catch (UserTransactionException une) {
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction Exception while getting ManagedObject from database in LockAndGetTheObject ")+ name +" ", une);
	    unlock(lock, name);
	    throw une;
	  }
	  catch (Exception une) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in LockAndGetTheObject ")+ name +" ", une);
	    unlock(lock, name);
	    return null;
	  }
    	if(object == null) {
	unlock(lock, name);
	return null;
    	}
		// The caller must hand this lock id back when the object is returned or updated.
		object.setLockId(lock);
	return object;
    }

	private void unlock(Object lock, String name) {

		if(name == null) 
			return;

		// Inside a transaction the lock and name are only kept as a pair in lockHandler, so the
		// lock outlives this call until the transaction ends.
		if(NmsUtil.relapi.isInTransaction()) {
			Object[] k = new Object[2];
			k[0] = lock;
			k[1] = name;
			lockHandler.cacheObject(k);
		} else { 
			unlockAndRemoveFromTable(lock, name);
		}				
	}//end of unlock
					
	
	private void unlockAndRemoveFromTable(Object lock, String name) {

	synchronized (comlock) {
	    LockableObject lock2return = null;
	    lock2return = comlock.getLockObject(name);
	    if (lock2return == null) {
		return;
	    } 

	    lock2return.unlock(lock);
	    // The table entry is dropped once no lock is left on it, so the table only holds names
	    // that are still locked.
	    if (!lock2return.isAnyLockPresent()) {
		comlock.removeLockObject(name);
	    }
	}
	}

    
    private Object getLockObjectId(String name, int timeOut) 
                throws    TimeoutException
    {

		//check if already in list( when tx support enabled). 
		  //in this case we donot do a lock on LockObj;
		if(NmsUtil.relapi.isInTransaction()) {
			Object entry = lockHandler.getObject(Thread.currentThread(), name);
        	if(entry != null) {
				return entry;
			}
    	}

        Object lock =null;  
        LockableObject lock2return = null;
	
	// The table is checked, and a new lock object created and registered, under the comlock
	// monitor, so two threads cannot both create an entry for one name.
	while (true) {
	 synchronized (comlock) {
	    lock2return = comlock.getLockObject(name);
	   if(lock2return == null ) {
		LockableObject obj = comlock.createLockObject(name);
		lock = obj.lock(3,timeOut);
		comlock.putLockObject(name, obj);
		return lock;
	   }
	 }
	 // The wait on an existing lock happens outside the monitor, because the holder needs comlock
	 // to release it. The loop then checks the table again.
	 if (lock2return != null) {
	    lock2return.lock(3, timeOut );
	 }
	}
    }

    /**
     * Adds a ManagedObject.
     * @param object Object to be added.
     */
    public boolean addObject(ManagedObject object)throws  RemoteException,
                             NmsStorageException,UserTransactionException{
	String status = addObject(object,false);

	// Success is read from the returned status text. Both sides go through GetString, so the check
	// still matches when messages are localized.
	if(status != null && status.trim().indexOf(NmsUtil.GetString("Successfully Added to Database")) != -1 ){
            return true;
        }
        else{
            return false;
        }
     }

   private void isLicenseOkay(ManagedObject object) throws NmsStorageException,UserTransactionException{

	licenseCheck.isLicenseOkay(object);

	}

        /**
         * Updates a ManagedObject inside the objectstore.
         * @param object Object to be updated.
         * @exception  AccessDeniedException  permission denied.
         */
 public boolean updateObject(ManagedObject object) throws  RemoteException,
        AccessDeniedException,NmsStorageException,UserTransactionException {
        return updateObject(object,false);
    }

	/**
	 * Updates a ManagedObject, optionally with a version check.
	 */
    public boolean updateObject(ManagedObject object,boolean versionCheck)
                throws RemoteException,AccessDeniedException,NmsStorageException,UserTransactionException {

        return updateObject(object,versionCheck,false);
    }

	public boolean updateObject(ManagedObject object,boolean versionCheck, boolean noConflict)
              throws RemoteException,AccessDeniedException,NmsStorageException,UserTransactionException {
        	
		// updateObjectInternal takes noConflict before versionCheck, the reverse of this method's
		// parameters.
		boolean updateSuccess = updateObjectInternal(object,noConflict,versionCheck);
		
		return updateSuccess;
        	
	}//end of update
	
	
}
