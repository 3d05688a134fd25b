/*
 * Implements the remote topology store: it adds, updates, deletes and looks up networks, nodes,
 * interfaces and other managed objects through comapi, while keeping the key lists dbObjects,
 * nodes, networks and interfaces and the tables childrenStatus and specialKeyTable in step with
 * each change. Writes run inside transactions from transactionApi; a begin that throws
 * NotSupportedException is taken as joining the caller's open transaction. Per-key write locks
 * live in comlock: checkOut takes a lock and puts its id on the object, and unlock releases it,
 * handing the release to LockHandler until commit or rollback when a transaction is open. Changes
 * go to observers through notifier as a vector of the new object and the old one (null for adds
 * and deletes), and info events go to topo2FaultIfc or are held by InfoEventHandler until commit.
 * setDBConn and initializeTransientFields must run before use, since the latter restores the
 * stores and builds the handlers and the license checker from comapi.
 */
package com.adventnet.nms.topodb;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.NotificationCacheMaintainer;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.tools.prevalent.Wield;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Remote topology store; the DHCP methods keep the interfaces list and specialKeyTable in step
 * with IP changes, and updateStatus sends status changes up to parents and containers.
 *
 * Remote topology store. Its indexes and helpers are transient, so serialization does not carry
 * them.
 *
 * Remote topology view: answers name queries over nodes, interfaces and networks, forwards events
 * to the fault interface and manages observer registration.
 *
 * Root of the topology database; serves the remote topology API.
 *
 * class TopoDB. This class calls the dbsvr functions that support
 * the topology database.
 *
 * Remote topology store. The DBVector key lists, server, notifier and common API are transient, so
 * they are not carried when the object is serialized.
 *
 *  Implementation of the TopoAPI interface.
 *  <p>
 *  TopoDB creates and manages the objects in the topology and provides methods that are accessible
 *  by any other module for accessing the topology objects.
 *
 * This class fulfills both server and client side requests
 * on the NMS TopoDB entities.
 * @see TopoAPI
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI , Serializable {
//Handler used for InfoEvent generation
InfoEventHandler infoEventHandler = null;

	/**
	 * Loaded once by the static initializer. The license checker tests objects against it with
	 * isInstance and scans the topology classes with isAssignableFrom to build the list it counts
	 * as the third licensed device kind.
	 */
	private static transient Class opManagerObjectClass = null; 

	/**
	 * Keys of every stored object. addObject and updateDBCache append to it, deleteFromDatabase
	 * and the trace removers take keys out, and getList, getCompleteList, getNumObjects and the
	 * unfiltered name search read it.
	 */
	private transient DBVector dbObjects = null ;  

         //DBVector of interfaces
	private transient DBVector interfaces = null;

	/**
	 * Keys of stored nodes; addObject appends each added Node, and deleteTraceOfNode and
	 * deleteTraceOfNetwork take them out again.
	 */
	private transient DBVector nodes = null ;
	/**
	 * Network keys as built by the two-argument getRealKey: the network name, plus a tab and the
	 * owner name when the network has an owner.
	 */
	private transient DBVector networks = null ;

	/**
	 * Discovery server. Every method here that starts or stops discovery or a net watch returns
	 * early, or skips that step, while it is null.
	 */
	transient DBServer dbsvr = null; 
        transient TopoNotificationRegistry notreg;

        /**
         * Made in the constructor, so observers can register before the stores are restored. Each
         * notification carries a two-element vector of the changed object and its earlier state,
         * or null in the second slot for adds and deletes.
         */
        transient com.adventnet.nms.store.Notifier notifier = null;

	/**
	 * This hash table is used to keep the entries for status of the children
	 * objects. Each managedobject has a key and the status is taken as value.
	 */
	transient DBHashtable childrenStatus = null;


	/**
	 * Built by setDBStore and used only by checkObjStatus for the "snmpping" tester, so setDBStore
	 * must run before such a status poll.
	 */
	transient SnmpPing sping=null; 
	public boolean initialized = false;

        /*
         * CommonTopoAPI reference.
         */
        //from nms.common
        transient CommonTopoAPI comapi = null;
        
        /**
         * Maps an interface's address key plus "Special" (with the owner name between them when
         * one is set) to the interface's object key. The DHCP and IP-change code moves entries
         * when an address changes, and setManagedAll reads it to turn interface entries of a node
         * or network into object keys.
         */
        transient DBHashtable specialKeyTable = null;
        
        transient Class lockClass = null;
        /**
         * Class name handed to CommonLockTable in initializeTransientFields; it has to be set
         * before that call, since comlock is built from it there.
         */
        transient String lockClassName = null ;
        /**
         * One LockableObject per locked key. getLockObjectId and unlockAndRemoveFromTable read and
         * change its entries while holding its monitor, so creating, finding and dropping an entry
         * for one name cannot interleave.
         */
        transient CommonLockTable comlock;
	/**
	 * Link to the fault side, built by reflection from the "topoToFault" entry of the interfaces
	 * list. While it is null, each event method returns without doing anything and status
	 * refreshes from the fault side are skipped.
	 */
	transient TopoToFaultIfc topo2FaultIfc = null;
        /**
         * Mirrors the suppression flag last given to the fault link; genInfoEvent and
         * InfoEventHandler read it before sending info events.
         */
        private transient boolean suprsInfoEvents=false;

        /**
         * Taken from the relational API in initializeTransientFields; every write path in this
         * class begins, commits and rolls back through it.
         */
        TransactionAPI transactionApi;
        
        /**
         * Made on first need in addObject, when a network's watch is started inside an open
         * transaction.
         */
        NetworkDiscoveryHandler networkDiscoveryHandler;
        LockHandler lockHandler;
        /**
         * Runs the bulk add and delete requests; after a bulk delete the callers reload the key
         * lists and tell clients.
         */
        BulkOperationsHandler bulkhandler;


		/**
		 * Exports the object for remote calls through UnicastRemoteObject. Only the notifier is
		 * made here; the stores, locks and handlers wait for setDBConn and
		 * initializeTransientFields.
		 */
		TopoDB () throws RemoteException { 
			super ();
			notifier = new com.adventnet.nms.store.Notifier();
		}


		/**
		 * Creates the SNMP pinger that status polling with the "snmpping" tester depends on.
		 */
		void setDBStore(){
			sping = new SnmpPing ();
    }

	/**
	 * Builds the transaction-bound handlers, restores each store from the database and loads the
	 * fault link. comapi must already be set through setDBConn, since the license checker and the
	 * bulk handler are built from it, and lockClassName must be set before comlock is made at the
	 * end.
	 */
	void initializeTransientFields(){
		transactionApi = DBServer.comapi.comtorel.relapi.getTransactionAPI();
        Connection con = null;
		try{
        // A connection is taken only when storage is relational; otherwise con stays null and the
        // stores are opened with null.
        if (DBServer.comapi.isDB) {
			con = DBServer.comapi.comtorel.relapi.getConnection();
        }
        // The lock and info-event handlers are built in the same block as the connection, so a
        // connection failure logged below leaves them null.
        lockHandler = new LockHandler(transactionApi);
        infoEventHandler = new InfoEventHandler(transactionApi);
		}
		 catch (Exception e) {
        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in getting Database connection "),e);
        }
		try {
			// If no owner-name table is used, the stores sit on the ManagedObject, Node and
			// Network tables, keyed by the "name" alias; Node and Network hold no name of their
			// own and are read joined with ManagedObject on the moid. Otherwise they use their
			// own DB* tables.
			if (!DBServer.createOwnerNameTable){
	            dbObjects = new DBVector ("ManagedObject", RelationalUtil.getAlias(
	               "name"),true, con, false);
	            System.out.println(NmsUtil.GetString("Using underlying table for MO !"));
			}else{
				dbObjects = new DBVector("DBOBJECTS",con);
				System.out.println(NmsUtil.GetString("Creating new table for OwnerName !"));
			}


			// Each store writes its user messages and its errors to the topology logs.
			dbObjects.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);


			// restore loads the saved keys into the list; the license checker is built right after
			// dbObjects and before the other stores.
			dbObjects.restore();

		 	initialiseLicense();

			// Interface keys are address keys, not object names; the name searches map them to
			// names through the "Special" lookup.
			interfaces = new DBVector ("DBINTERFACES",con);
			interfaces.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			interfaces.restore();

			if (!DBServer.createOwnerNameTable){
	            nodes = new DBVector ("Node", RelationalUtil.
	               getAlias("name"),true, con, false, "ManagedObject", RelationalUtil.getAlias("moid"));
			}else{
				nodes = new DBVector("DBNODES",con);
			}
			nodes.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			nodes.restore();

			if (!DBServer.createOwnerNameTable){
	            networks = new DBVector ("Network", RelationalUtil.
	               getAlias("name"),true, con, false, "ManagedObject", RelationalUtil.getAlias("moid"));
			}else{
				networks = new DBVector("DBNETWORKS",con);
			}
			networks.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			networks.restore();

			// Holds the status of each interface under "IF-" plus its address key, as a decimal
			// string; getMostCriticalStatus reads it back.
			childrenStatus = new DBHashtable ("CHILDRENSTATUS",con);
			childrenStatus.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			childrenStatus.restore();

			// Address key plus "Special" (or plus owner and "Special") mapped to an interface's
			// object key.
			specialKeyTable = new DBHashtable ("TOPODBSPECIALKEY",con);
			specialKeyTable.setLog(NmsLogMgr.TOPOUSER, NmsLogMgr.TOPOERR);
			specialKeyTable.restore();
		}catch(NmsStorageException nse) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage exception while initializing dbobjects : "),nse);
		}
		catch(UserTransactionException nse) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction exception while initializing dbobjects : "),nse);
		}
		// The fault link class name is read from the interfaces list under "topoToFault"; a
		// missing list or entry leaves topo2FaultIfc null.
		Hashtable mapping = NmsUtil.loadInterfacesList();
		String className = null;
		if (mapping != null) {
			className = (String) mapping.get("topoToFault");
		}
		if (className != null)
		{
			try
			{
				// The new link is told the server's suppression setting at once, and the same
				// value is kept locally for genInfoEvent.
				topo2FaultIfc = (TopoToFaultIfc) Class.forName(className).newInstance();
				topo2FaultIfc.suppressInfoEvents(DBServer.suppressInfoEvents);
				suprsInfoEvents = DBServer.suppressInfoEvents;
			} catch (Exception e) {e.printStackTrace();}
		}

		System.out.println(new StringBuffer().append(NmsUtil.GetString(" Lock class name is")).append(lockClassName).toString());
		// The lock table is made last; no lock can be taken before this point.
		comlock = new CommonLockTable(lockClassName);
        // The bulk handler gets this store and the common API, so bulk deletes work on the same
        // data as the single-object paths.
        bulkhandler = new BulkOperationsHandler(this,comapi);

   }

	/**
	* Used as the WLM licence Checker object
	*/
	public WLANLicenseChecker licenseCheck = null;

	/**
	 * Builds the license checker; its constructor reads the license limits and counts the stored
	 * devices.
	 */
	private void initialiseLicense(){

		licenseCheck = new WLANLicenseChecker(comapi);
	}
	/**
	 * Reports the discovery server's state, so it needs dbsvr to be set.
	 */
	public boolean isInitialized () {
		return dbsvr.isInitialized ();
	}

    /*
    * check out with timeout
    */
    public ManagedObject checkOut(String name) throws RemoteException, TimeoutException,
             NmsStorageException, UserTransactionException {
       // Locks with a 5000 timeout and returns the object with its lock id set, or null when no
       // object has that name.
       return lockAndGetTheObject(name,5000);
    }

    /*
    * check out with timeout
    */
    public ManagedObject checkOut(String name, int timeOut) throws RemoteException, TimeoutException,
             NmsStorageException, UserTransactionException {
       // Same as checkOut(name) with the caller's timeout; -1 returns the object without taking a
       // lock.
       return lockAndGetTheObject(name,timeOut);
    }

    /**
     * lock false: the object is read without a lock (lazyFetch: its children, groups and members
     * are read when asked for).
     */
    public ManagedObject checkOut(String name, int timeOut, boolean lock, boolean lazyFetch) throws RemoteException,
             TimeoutException, NmsStorageException, UserTransactionException {
       // A null name goes down the locking path, which returns null for it.
       if (lock || name == null) {
          return lockAndGetTheObject(name, timeOut);
       }
       // The unlocked copy carries no lock id, so it cannot pass a checkLock update or delete
       // while LOCK_TIMEOUT is not -1.
       return (ManagedObject) comapi.getObject(name.trim(), lazyFetch);
    }

    /*
    * check out with timeout 0. i.e; instantaneously get the lock and object 
    */
    public ManagedObject checkOutIfAvailable(String name) throws RemoteException, TimeoutException,
             NmsStorageException, UserTransactionException {
       // Timeout 0 asks for the lock at once instead of waiting.
       return lockAndGetTheObject(name,0);
    }

    /**
     * Takes the write lock for the trimmed name, then reads the object and tags it with the lock
     * id. Any failure or a missing object gives the lock back before returning, so a caller that
     * gets null or an exception holds no lock.
     */
    private ManagedObject lockAndGetTheObject(String name,int timeOut)
             throws RemoteException, TimeoutException, NmsStorageException, UserTransactionException {
	 
	 if(name == null) 
		return null ;
        
	PureServerUtils.backUpInProcess();
	 // Trimmed so the lock key and the lookup key match the stored keys.
	 name = name.trim();
             
         Object lock = null;

	// A timeout of -1 means no locking at all: the object comes back untagged and nothing is put
	// in comlock.
	if ( timeOut == -1 ) {
		return getByName ( name );
	}

	// The lock is taken before the read, so a TimeoutException leaves the store untouched and
	// holds no lock.
	lock= getLockObjectId(name,timeOut);

        ManagedObject object = null; 
	  try {
	    // Every failure path below releases the lock before leaving.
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
		// The lock id travels with the object; updateObject with checkLock, deleteObject with
		// checkLock and unlock(ManagedObject) find it there.
		object.setLockId(lock);
	return object;
    }

	/**
	 * Releases the lock now, or holds the release until the transaction ends when one is open on
	 * this thread.
	 */
	private void unlock(Object lock, String name) {

		if(name == null) 
			return;

		// Inside a transaction the pair [lock, name] is cached by LockHandler, which releases it
		// on commit or rollback; getLockObjectId also finds it there, so the same thread can check
		// the name out again.
		if(NmsUtil.relapi.isInTransaction()) {
			Object[] k = new Object[2];
			k[0] = lock;
			k[1] = name;
			lockHandler.cacheObject(k);
		} else { 
			unlockAndRemoveFromTable(lock, name);
		}				
	}//end of unlock
					
	
	/**
	 * Gives back one lock id on the name's LockableObject and drops the table entry once no lock
	 * is left on it. A name with no entry is ignored, so calling this twice for the same lock does
	 * nothing the second time.
	 */
	private void unlockAndRemoveFromTable(Object lock, String name) {

	synchronized (comlock) {
	    LockableObject lock2return = null;
	    lock2return = comlock.getLockObject(name);
	    if (lock2return == null) {
		return;
	    } 

	    lock2return.unlock(lock);
	    // Dropping empty entries keeps comlock to keys that are locked right now, which
	    // getLockedObjectKeys relies on.
	    if (!lock2return.isAnyLockPresent()) {
		comlock.removeLockObject(name);
	    }
	}
	}

    
    /**
     * Returns a write-lock id for the name, waiting up to timeOut, or throws TimeoutException.
     */
    private Object getLockObjectId(String name, int timeOut) 
                throws    TimeoutException
    {

		//check if already in list( when tx support enabled). 
		  //in this case we donot do a lock on LockObj;
		if(NmsUtil.relapi.isInTransaction()) {
			// A lock this thread took earlier in the open transaction is still held until commit;
			// returning its id lets the thread use the object again instead of waiting on itself.
			Object entry = lockHandler.getObject(Thread.currentThread(), name);
        	if(entry != null) {
				return entry;
			}
    	}

        Object lock =null;  
        LockableObject lock2return = null;
	
	// Loops until a lock is got on the entry the table currently holds for the name.
	while (true) {
	 synchronized (comlock) {
	    lock2return = comlock.getLockObject(name);
	   // With no entry, a new LockableObject is made, locked and put while the monitor is held, so
	   // no other thread can create a second entry for the same name.
	   if(lock2return == null ) {
		LockableObject obj = comlock.createLockObject(name);
		lock = obj.lock(LockableObject.WRITE_LOCK,timeOut);
		comlock.putLockObject(name, obj);
		return lock;
	   }
	 }
	 // The wait on an existing lock happens outside the monitor, because the holder needs comlock
	 // to release it. The lock got is kept while its object is still the table's entry; one the
	 // holder dropped meanwhile is let go, and the loop checks the table again.
	 if (lock2return != null) {
	    lock = lock2return.lock(LockableObject.WRITE_LOCK, timeOut );
	    synchronized (comlock) {
		if (comlock.getLockObject(name) == lock2return) {
		    return lock;
		}
	    }
	    lock2return.unlock(lock);
	 }
	}
    }

    /**
     * Adds a ManagedObject.
     * @param object Object to be added.
     */
    public boolean addObject(ManagedObject object)throws  RemoteException,
                             NmsStorageException,UserTransactionException{
	// Succeeds only when the returned message holds the success text: "k1 Successfully Added to
	// Database " gives true, "k1 Already Exists in the database" or null gives false.
	String status = addObject(object,false);

	if(status != null && status.trim().indexOf(NmsUtil.GetString("Successfully Added to Database")) != -1 ){
            return true;
        }
        else{
            return false;
        }
     }

   /**
    * Throws WLANLicenseError when adding this object would pass the license limits.
    */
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
        // Updates without the lock check and without keeping stored user properties.
        return updateObject(object,false);
    }

	/**
	 * Updates a ManagedObject, optionally with a version check.
	 */
    public boolean updateObject(ManagedObject object,boolean versionCheck)
                throws RemoteException,AccessDeniedException,NmsStorageException,UserTransactionException {

        // The second flag is passed on as versionCheck, with noConflict false.
        return updateObject(object,versionCheck,false);
    }

	/**
	 * The flags reach updateObjectInternal as checkLock (noConflict) and keepAllProps
	 * (versionCheck).
	 */
	public boolean updateObject(ManagedObject object,boolean versionCheck, boolean noConflict)
              throws RemoteException,AccessDeniedException,NmsStorageException,UserTransactionException {
        	
		boolean updateSuccess = updateObjectInternal(object,noConflict,versionCheck);
		
		return updateSuccess;
        	
	}//end of update

	/**
	 * Compares the object with its stored copy, fixes group, container, IP, netmask and DHCP
	 * links, writes it in a transaction and then sends notifications. A change of class is done as
	 * delete plus add. When checkLock is true the caller must hold the write lock, and each exit
	 * releases it.
	 */
	private boolean updateObjectInternal(ManagedObject moNew,
			boolean checkLock, boolean keepAllProps) throws RemoteException,
			AccessDeniedException, NmsStorageException,
			UserTransactionException {

		PureServerUtils.backUpInProcess();

		boolean DHCPChanged = false;
		boolean managedChanged = false;
		boolean discoverChanged = false;
		boolean statusChanged = false;
		boolean pollIntervalChanged = false;
		boolean statusPollEnabledChanged = false;
		boolean ipAddressChanged = false;

		if (moNew == null) {
			NmsLogMgr.TOPOUSER
					.log(NmsUtil.GetString("Cannot update object:  Object  is null"),
							2);
			return false;
		}

		// With checkLock, the object's lock id must have write permission on the key's lock entry.
		// With no entry the update is refused unless LOCK_TIMEOUT is -1, the setting under which
		// no locks are taken.
		if (checkLock) {
			LockableObject obj = null;
			obj = comlock.getLockObject(moNew.getKey());
			if (obj != null) {
				if (!obj.checkWritePermission(moNew.getLockId())) {
					throw new AccessDeniedException(
							NmsUtil
									.GetString("No write permission. Get the write lock before updating object."));
				}
			} else {
				if (LOCK_TIMEOUT != -1) {
					throw new AccessDeniedException(
							NmsUtil
									.GetString("No write permission. Get the write lock before updating object."));
				}
			}
		}

		// setName can change the display name, so it is saved and put back around the trim.
		if (moNew.getName() != null) {

			// trimming the name must not change the display name

			String oldDisplayName = moNew.getDisplayName();

			moNew.setName(moNew.getName().trim());

			moNew.setDisplayName(oldDisplayName);

		}
		ManagedObject oldObj = null;

		// The stored copy is read by key; it is the "old" object for every comparison and
		// notification below.
		try {
			oldObj = (ManagedObject) comapi.getObject(moNew.getKey());
		} catch (NmsStorageException exc) {
			NmsLogMgr.TOPOERR
					.fail(
							NmsUtil
									.GetString("Storage Exception while getting ManagedObject from database in updateObjectInternal")
									+ moNew.getKey() + " ", exc);

			if (checkLock) {
				unlock(moNew);
			}
			throw exc;
		} catch (UserTransactionException exc) {

			if (checkLock) {
				unlock(moNew);
			}
			throw exc;
		} catch (Exception ex) {
			NmsLogMgr.TOPOERR
					.fail(
							NmsUtil
									.GetString("Exception while getting ManagedObject from database in updateObjectInternal")
									+ moNew.getKey() + " ", ex);
			if (checkLock) {
				unlock(moNew);
			}
			return false;
		}

		// An object that is not stored cannot be updated; the lock is given back and false
		// returned.
		if (oldObj == null) {
			NmsLogMgr.TOPOUSER.log(NmsUtil
					.GetString("Cannot update object: Does not exist. ")
					+ moNew.getName(), 2);

			if (checkLock) {
				unlock(moNew);
			}

			return false;
		}

		// keepAllProps copies every stored user property onto the new object, so stored values
		// win: stored {A=1}, new {A=2, B=3} gives {A=1, B=3}. DontNotify from the new object is
		// copied onto the old one, so a delete of the old copy in the class-change path sees it.
		Properties oldMOProps = oldObj.getUserProperties();
		if (keepAllProps && (oldMOProps != null)) {
			Enumeration en = oldMOProps.propertyNames();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				moNew.setUserProperty(key, oldMOProps.getProperty(key));
			}
			String dontNotify = moNew.getUserProperty("DontNotify");
			if (dontNotify != null) {
				oldObj.setUserProperty("DontNotify", dontNotify);

			}
		}

		// NotSupportedException from begin means a transaction is already open, and the update
		// joins it.
		try {
			transactionApi.begin();
		} catch (SystemException se) {

			if (checkLock) {
				unlock(moNew);
			}
			throw new UserTransactionException(se.getMessage(), se);
		} catch (NotSupportedException nse) {
		}

		try {
			// Group and container links are fixed before the object is written, so the written
			// object holds the cleaned member and child lists.
			this.updateGroupParent(moNew, oldObj);

			// Group members are kept only when both copies are groups; otherwise any members on
			// the new object are dropped and an error is logged.
			if (moNew.getIsGroup() && oldObj.getIsGroup()) {
				this.updateGroupChildren(moNew, oldObj);
			} else if (moNew.getGroupMembers() != null
					&& moNew.getGroupMembers().length > 0) {
				NmsLogMgr.TOPOERR.fail(new StringBuffer(NmsUtil
						.GetString("Removed groupMembers from the object ")
						+ moNew + NmsUtil
						.GetString(" since the object is not a Group object"))
						.toString(), null);

				moNew.removeGroupMembers(moNew.getGroupMembers());
			}

			this.updateContainerParent(moNew, oldObj);

			// Child keys are kept only when both copies are containers; otherwise any child keys
			// on the new object are dropped.
			if (moNew.getIsContainer() && oldObj.getIsContainer()) {

				this.updateContainerChildren(moNew, oldObj);

			} else if (moNew.getChildrenKeys() != null
					&& moNew.getChildrenKeys().length > 0) {
				NmsLogMgr.TOPOERR.fail(new StringBuffer(NmsUtil
						.GetString("Removed childrenKeys from the object ")
						+ moNew + NmsUtil
						.GetString(" since the object is not a Container object"))
						.toString(), null);

				moNew.removeChildrenKeys(moNew.getChildrenKeys());
			}

			// A container still on the "default" tester is moved to the relation tester before the
			// write.
			this.updateTester(moNew);

		} catch (NmsStorageException exc) {
			NmsLogMgr.TOPOERR
					.fail(
							NmsUtil
									.GetString("Storage Exception when updating ManagedObject ")
									+ moNew.getKey() + " ", exc);

			if (checkLock) {
				unlock(moNew);
			}
			transactionApi.rollback(NmsUtil
					.GetString("Database Exception occured while Updating ")
					+ moNew.getName()
					+ exc.getMessage());
			throw exc;
		} catch (UserTransactionException utm) {

			if (checkLock) {
				unlock(moNew);
			}
			throw utm;
		}
		// A category change away from "AccessPoint" or "MobileUnit" is reported on standard error
		// with a stack dump, but the update still goes on.
		Properties props = moNew.getProperties();
		String cate = props.getProperty("category");
		Properties oldMOProps1 = oldObj.getProperties();
		String oldCate = oldMOProps1.getProperty("category");
		if (oldCate != null && oldCate.equals(cate) == false
				&& (oldCate.equals("AccessPoint") || oldCate
						.equals("MobileUnit"))) {
			System.err
					.println(" -----------------------------------------------------");
			System.err.println("Change of Category for " + oldObj + " from "
					+ oldCate + " to " + cate);
			Thread.dumpStack();
			System.err
					.println("PROBLEM in updateObject : Some one trying to change "
							+ oldCate
							+ " to "
							+ cate
							+ "\n oldMOProps == "
							+ oldMOProps1
							+ "\n newMOProps == " + props);
			System.err
					.println(" -----------------------------------------------------");

		}

		// A change of class cannot be written in place, so the stored copy is deleted and the new
		// object added under the same transaction.
		if (!(moNew.getClass().getName()).equals(oldObj.getClass().getName())) {

			NmsLogMgr.TOPOUSER
					.log(
							NmsUtil
									.GetString("Change of Class for ")
									+ oldObj
									+ ": from "
									+ oldObj.getClass().getName()
									+ NmsUtil.GetString(" to ")
									+ moNew.getClass().getName(),
							1);

			try {
				String dontNotify = moNew.getUserProperty("DontNotify");
				if (dontNotify != null) {
					oldObj.setUserProperty("DontNotify", dontNotify);

				}
				// deleteObject with one argument skips the lock check and removes the traces
				// without deleting children.
				deleteObject(oldObj);

				// The caller's lock is released before the new object is added.
				if (checkLock) {
					unlock(moNew);
				}

				boolean added = addObject(moNew);

				// A non-empty childrenKeys property makes a second update of the new object, now
				// that it is stored with its new class.
				String s = moNew.getProperties().getProperty("childrenKeys");
				if (s != null && !s.equals("")) {
					updateObject(moNew);
				}
				// For a node, each of its interfaces is checked out and pointed at the node's
				// current name as its parent node.
				if (moNew instanceof Node) {
					Vector ipaddr = ((Node) moNew).getIpaddrs();
					if (ipaddr != null) {
						IpAddress ipObj = null;
						Enumeration e = ipaddr.elements();
						while (e.hasMoreElements()) {
							String ipName = (String) e.nextElement();
							ipObj = null;
							try {
								// The interface entry is turned into its object key through the
								// "Special" lookup; entries with no object are skipped.
								String ifName = getNameByKey(ipName);
								if (ifName != null) {
									ipObj = (IpAddress) checkOut(ifName,
											getLockTimeout());
									if (ipObj != null) {
										ipObj.setParentNode(moNew.getName());
										// Written with checkLock true, since the interface was
										// just checked out and holds its lock.
										updateObject(ipObj, false, true);
									}
								}
							} catch (TimeoutException tex) {
								NmsLogMgr.TOPOERR
										.fail(
												NmsUtil
														.GetString("Timeout Exception while checking out the interface object in UpdateObject of Node for ")
														+ ipName
														+ " " + tex, null);
							}
						}
					}
				}
				// Commit covers the delete, the add and the interface updates together.
				transactionApi.commit();

				return added;

			} catch (NmsStorageException exc) {
				transactionApi.rollback(NmsUtil
						.GetString("Storage Exception occured while Updating ")
						+ moNew.getName() + exc.getMessage());
				throw exc;
			} catch (RollbackException rbe) {
				throw new UserTransactionException(rbe.getMessage(), rbe);

			} catch (UserTransactionException utm) {
				throw utm;

			} catch (HeuristicRollbackException hrbe) {
				throw new UserTransactionException(hrbe.getMessage(), hrbe);

			} catch (HeuristicMixedException hme) {
				throw new UserTransactionException(hme.getMessage(), hme);

			} catch (SystemException se) {
				throw new UserTransactionException(se.getMessage(), se);

			} catch (Exception ex) {
				NmsLogMgr.TOPOERR
						.fail(
								NmsUtil
										.GetString("Exception while Updating ManagedObject ")
										+ moNew.getKey() + " ", ex);
				transactionApi.rollback(NmsUtil
						.GetString("Exception occured while Updating ")
						+ moNew.getName() + ex.getMessage());
				return false;
			} finally {
				if (checkLock) {
					unlock(moNew);
				}
			}
		}

		else {
			if (moNew instanceof TopoObject) {
				// DHCP processing runs first; it may park other objects that hold the new IP at
				// 0.0.0.0.
				if (((TopoObject) moNew).getIsDHCP()) {
					DHCPChanged = doDHCPProcessing(((TopoObject) moNew),
							((TopoObject) oldObj));
				}
			}

			if (moNew instanceof TopoObject && oldObj instanceof TopoObject) {
				// A changed IP moves the object between networks and interface tables;
				// updateIpAddress may also put the old IP back on moNew when the new one is taken.
				if (!((TopoObject) moNew).getIpAddress().equals(
						((TopoObject) oldObj).getIpAddress())) {
					updateIpAddress(((TopoObject) moNew), ((TopoObject) oldObj));
					ipAddressChanged = true;
				}
			}

			if (moNew instanceof TopoObject && oldObj instanceof TopoObject) {

				// A changed netmask moves a node to the network its IP and new mask give.
				if (!((TopoObject) moNew).getNetmask().equals(
						((TopoObject) oldObj).getNetmask())) {

					updateNetmask(((TopoObject) moNew), ((TopoObject) oldObj));

				}

			}

			// areTheySame gives "yes", "no" or "null"; only "no" counts as a change, so "null"
			// from a null object or from "discover" on a non-network never sets a flag.
			if ((areTheySame(moNew, oldObj, "managed")).equals("no")) {
				managedChanged = true;
			}
			if ((areTheySame(moNew, oldObj, "discover")).equals("no")) {
				discoverChanged = true;
			}
			if ((areTheySame(moNew, oldObj, "status")).equals("no")) {
				statusChanged = true;
			}
			if ((areTheySame(moNew, oldObj, "pollInterval")).equals("no")) {
				pollIntervalChanged = true;
			}
			if ((areTheySame(moNew, oldObj, "statusPollEnabled")).equals("no")) {
				statusPollEnabledChanged = true;
			}

			try {

				// For a network, discover follows managed; the status is then set from the fault
				// side or to unknown before the write.
				if (managedChanged == true) {

					if (moNew instanceof Network) {

						((Network) moNew).setDiscover(moNew.getManaged());
					}

					changeStatusOfObject(moNew);

				}
				// The write goes to the store through comapi; the key lists do not change on
				// update.
				comapi.updateObject(moNew);

				transactionApi.commit();

			} catch (NmsStorageException exc) {
				NmsLogMgr.TOPOERR
						.fail(
								NmsUtil
										.GetString("Storage Exception while updating Object ")
										+ oldObj.getKey() + " ", exc);
				transactionApi.rollback(NmsUtil
						.GetString("Database Exception occured while updating ")
						+ moNew.getName() + exc.getMessage());
				throw exc;

			} catch (RollbackException rbe) {
				throw new UserTransactionException(rbe.getMessage(), rbe);

			} catch (UserTransactionException utm) {
				throw utm;

			} catch (HeuristicRollbackException hrbe) {
				throw new UserTransactionException(hrbe.getMessage(), hrbe);

			} catch (HeuristicMixedException hme) {
				throw new UserTransactionException(hme.getMessage(), hme);

			} catch (SystemException se) {
				throw new UserTransactionException(se.getMessage(), se);

			} catch (Exception ex) {
				NmsLogMgr.TOPOERR
						.fail(
								NmsUtil
										.GetString("Exception while updating Object ")
										+ oldObj.getKey() + " ", ex);
				transactionApi.rollback(NmsUtil
						.GetString("Exception occured while updating ")
						+ moNew.getName() + ex.getMessage());
				return false;
			}

			finally {
				if (checkLock) {
					unlock(moNew);
				}
			}

			// Notifications go out only after the commit has succeeded.
			boolean notified = false;
			if (DHCPChanged == true) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notified = true;

			}

			if (ipAddressChanged == true) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("IpAddress Update", v);
				notified = true;
			}

			if (managedChanged == true) {
				if (moNew instanceof Network) {

					startStopDiscovery((Network) moNew);
				}

				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("Manage Update", v);
				notified = true;
			}
			// discoverChanged is set only when both copies are networks, since areTheySame gives
			// "null" otherwise, so the cast holds here.
			if (discoverChanged == true) {

				startStopDiscovery((Network) moNew);

				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("Discover Update", v);
				notified = true;
			}
			if (statusChanged == true) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("Status Update", v);
				notified = true;
			}
			// Marked on the object after the write, and no notification is sent for it.
			if (pollIntervalChanged == true) {
				moNew.setUserProperty("PollInterval", "Changed");

			}
			if (statusPollEnabledChanged == true) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("StatusPollEnabled Update", v);
				notified = true;
			}

			// When none of the tracked fields changed, notified is still set so a Property Update
			// goes out.
			if ((statusChanged == false) && (discoverChanged == false)
					&& (managedChanged == false) && (DHCPChanged == false)
					&& (ipAddressChanged == false)
					&& (statusPollEnabledChanged == false) && (ipAddressChanged == false)) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notified = true;
			}
			// Every branch above sets notified, so a Property Update is sent after each update
			// that reaches this point, besides any specific update notice.
			if (notified) {

				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("Property Update", v);
			}

			// Client views get the change with the old and new properties.
			CvcMaintainer.update("list", "Update", moNew.getKey(), oldObj
					.getProperties(), moNew.getProperties());
			return true;
		}

	}

	/**
	 * A container still using the "default" tester takes the lower-cased relation tester setting
	 * and stops being status-polled on its own.
	 */
	void updateTester(ManagedObject mo) {

		if (mo.getIsContainer()
				&& mo.getTester().equalsIgnoreCase("default")) {
			mo.setTester(DBServer.enableSPForRelations.toLowerCase());
			mo.setStatusPollEnabled(false);
		}

	}

	/**
	 * Moves the object to the network given by its new netmask. An interface is taken out of its
	 * old network's interface list; a node leaves its old network and joins, or creates, the new
	 * one, and its own interface gets the new mask and parent network.
	 */
	private void updateNetmask(TopoObject mo, TopoObject oldObj)
			throws UserTransactionException, NmsStorageException,
			RemoteException, AccessDeniedException {

		try {

			Object[] arguments = { mo.getName(), oldObj.getNetmask(),
					mo.getNetmask() };

			NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil
					.GetString("Netmask for the object{0} has been changed from {1} to {2}"),
					arguments), 2);

			if (oldObj instanceof IpAddress) {

				Network net = getNet(((IpAddress) oldObj).getParentNet());
				// The interface list entry is built with the three-argument getRealKey from the
				// old address, domain and owner.
				String ip = getRealKey(((IpAddress) oldObj).getIpAddress(),
						((IpAddress) oldObj).getDomainName(), ((IpAddress)oldObj).getOwnerName());
				if (net != null) {

					if (net.getIpaddrs().contains(ip)) {

						net.getIpaddrs().removeElement(ip);

					}

					comapi.updateNetworkIfcList(net);

				}

			} else if (oldObj instanceof Node) {

				// The old network is found from the old IP, old mask and domain.
				Network net = getNet(NetWatchUtil.getNetAddr(oldObj
						.getIpAddress(), oldObj.getNetmask(), oldObj
						.getDomainName()));

				if (net != null) {

					if (net.getNodes().contains(oldObj.getKey())) {

						net.getNodes().removeElement(oldObj.getKey());

						comapi.updateNetworkNodeList(net);

					}

				}

				// The new network address uses the new mask with the old domain name; the node is
				// added only when it is not already listed.
				String netAddr = NetWatchUtil.getNetAddr(mo.getIpAddress(), mo
						.getNetmask(), oldObj.getDomainName());
				Network parentNet = getNet(netAddr);

				if (parentNet != null) {

					if (!parentNet.getNodes().contains(mo.getKey())) {

						parentNet.getNodes().addElement(mo.getKey());
						parentNet.getIpaddrs().addElement(
								NetWatchUtil.getRealName(mo.getIpAddress(), mo
										.getDomainName()));
						comapi.updateNetworkNodeList(parentNet);

						comapi.updateNetworkIfcList(parentNet);

					}

				} else {

					// A missing network is made from the new address, owned like the node, and
					// passed through the filters; a filtered-out network is not added.
					parentNet = new Network(netAddr, mo.getNetmask(), mo
							.getDomainName());
					parentNet.setOwnerName(mo.getOwnerName());

					if (DBServer.enableParentSP == false) {

						parentNet.setStatusPollEnabled(false);

					}

					Network filteredNet = (Network) DBServer.filterList.applyFilters(parentNet,
							this);

					if (filteredNet != null) {

						filteredNet.getNodes().addElement(mo.getKey());
						filteredNet.getIpaddrs().addElement(
								NetWatchUtil.getRealName(mo.getIpAddress(), mo
										.getDomainName()));
						// A network made here for a node starts with discovery off.
						filteredNet.setDiscover(false);
						addObject(filteredNet);

					}

				}

				if (net != null) {

					if (((Node) mo).getParentNets()
							.contains(net.getName())) {

						((Node) mo).getParentNets().removeElement(
								net.getName());

					}

				}

				// The node's parent list becomes the single new network.
				Vector v = new Vector();
				v.addElement(parentNet.getName());
				((Node) mo).setParentNets(v);
				comapi.updateNodeParentNetsList((Node) mo);

				String key = NetWatchUtil.getRealName(oldObj.getIpAddress(),
						oldObj.getDomainName());
				// The node's own interface is found under the old address and gets the new mask
				// and parent network.
				IpAddress ip = getInterface(key);

				if (ip != null) {

					ip.setNetmask(mo.getNetmask());
					ip.setParentNet(netAddr);

					updateObject(ip);
				}

			}

		} catch (UserTransactionException exc) {
			throw exc;
		} catch (NmsStorageException exc) {
			throw exc;
		} catch (RemoteException exc) {
			throw exc;
		} catch (AccessDeniedException exc) {
			throw exc;
		}
		catch (Exception exc) {
			exc.printStackTrace();
			throw new NmsStorageException(exc.toString(), exc);
		}
	}
  /**
   * Applies a change of IP address from the old object to the new one.
   * The change is refused when another object already has the new address.
   * Otherwise the interface tables and the node and interface lists of the
   * old and new networks are updated; a missing new network is created.
   * 
   * @param newobj The object with the new IP address
   * @param oldobj The object with the old IP address
   */
  void updateIpAddress(TopoObject newobj, TopoObject oldobj) throws
  UserTransactionException, NmsStorageException, RemoteException,
  AccessDeniedException
  {  
    // Looks for another node or interface with the new address before anything is moved.
    try 
    {
      Properties p = new Properties();
      p.put("ipAddress",newobj.getIpAddress());
      Vector objs = new Vector();
      if(newobj instanceof Node)
      {
        objs = getNodeNamesWithProps(p);
      }else if(newobj instanceof IpAddress)
      {
        objs = getInterfaceNamesWithProps(p);
      }
      if((objs.size() != 0) && (!newobj.getIpAddress().equals("0.0.0.0")))
      {
        Object arg[] = new Object[2];
        arg[0] = newobj;
        arg[1] = newobj.getIpAddress();
        NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("Cannot Update the IpAdddress for the object {0} since "+
        "object with ipAddress {1} already exists "), arg),2);
        newobj.setIpAddress(oldobj.getIpAddress());    
        return;
      }
      Object args[] = new Object[3];
      args[0] = newobj.getName();
      args[1] = oldobj.getIpAddress();
      args[2] = newobj.getIpAddress();
      NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("IpAddress for the object"+
      "{0} has been changed from {1} to {2}"), args),2);      
      Network net=null;
      if(oldobj instanceof IpAddress)  
      {
        // For an interface, the interface and status tables move to the new address and the old
        // parent network loses the old entry.
        updateInterfaceIP(oldobj,newobj);
        net = getNet(((IpAddress)oldobj).getParentNet());
        String ipname = getRealKey(oldobj.getIpAddress(),oldobj.getDomainName(),oldobj.getOwnerName());
        if(net != null)
        {
          if(net.getIpaddrs().contains(ipname))
          {
            net.getIpaddrs().removeElement(ipname);
          }
          comapi.updateNetworkIfcList(net);
        }
      }
      else if(oldobj instanceof Node)
      {
        Vector ips = ((Node)oldobj).getIpaddrs();
        ips.removeElement(NetWatchUtil.getRealName(oldobj.getIpAddress(),oldobj.getDomainName()));
        ips.addElement(NetWatchUtil.getRealName(newobj.getIpAddress(),newobj.getDomainName()));
        ((Node)newobj).setIpaddrs(ips);
        net = getNet(NetWatchUtil.getNetAddr(oldobj.getIpAddress(),oldobj.getNetmask(),oldobj.getDomainName()));
        if(net != null)
        {
          if(net.getNodes().contains(oldobj.getKey()))
          {
            net.getNodes().removeElement(oldobj.getKey());
            comapi.updateNetworkNodeList(net);        
          }
        }
        // The new network uses the new IP and mask with the old domain name.
        String netName = NetWatchUtil.getNetAddr(newobj.getIpAddress(),newobj.getNetmask(),oldobj.getDomainName());              
        Network newNet = getNet(netName);
        if((newNet) != null)
        {       
          if(!newNet.getNodes().contains(newobj.getKey()))
          {
            newNet.getNodes().addElement(newobj.getKey());  
            newNet.getIpaddrs().addElement(NetWatchUtil.getRealName(newobj.getIpAddress(),newobj.getDomainName()));  
            comapi.updateNetworkNodeList(newNet);
            comapi.updateNetworkIfcList(newNet);
          }
        }
        else 
        {         
          // A missing network is created, owned like the node, with status polling off when
          // enableParentSP is false, and passed through the filters.
          newNet = new Network(netName,newobj.getNetmask(),newobj.getDomainName());
          newNet.setOwnerName(newobj.getOwnerName());
          if(!DBServer.enableParentSP)
            newNet.setStatusPollEnabled(false);
          Network filteredNet = (Network)DBServer.filterList.applyFilters(newNet,this); 
          if (filteredNet != null) 
          {
            filteredNet.getNodes().addElement(newobj.getKey());
            filteredNet.getIpaddrs().addElement(NetWatchUtil.getRealName(newobj.getIpAddress(),newobj.getDomainName()));  
            filteredNet.setDiscover(false);
            addObject(filteredNet);
          }
        } 
        if(net != null && ((Node)newobj).getParentNets().contains(net.getName()))
        {
          ((Node)newobj).getParentNets().removeElement(net.getName());
        } 
        // The node's parent list becomes the single new network.
        Vector parentNets = new Vector();
        parentNets.addElement(newNet.getName());
        ((Node)newobj).setParentNets(parentNets);
        comapi.updateNodeParentNetsList((Node)newobj);
        // The node's primary interface, found under the old address, gets the new IP and network.
        IpAddress oldIPobj = getInterface(NetWatchUtil.getRealName(oldobj.getIpAddress(),oldobj.getDomainName()));
        if(oldIPobj != null)
        {
          oldIPobj.setIpAddress(newobj.getIpAddress());
          oldIPobj.setParentNet(netName);
          updateObject(oldIPobj);
        }
      }
    }
    catch(UserTransactionException ute)
    {
      throw ute;
    }
    catch(NmsStorageException nae)
    {
      throw nae;
    }
    catch(RemoteException re)
    {
      throw re;
    }
    catch(AccessDeniedException ade)
    {
      throw ade;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new NmsStorageException(e.toString(), e);
    }
  }  
  /**
   * Updates the interface list, the children status table and the special
   * key table when the IP address of an interface is changed.
   */  
  void  updateInterfaceIP(TopoObject oldobj, TopoObject newobj) throws
  UserTransactionException, NmsStorageException
  {
    // Moves an interface's entries in interfaces, childrenStatus and specialKeyTable from the old
    // address key to the new one.
    try
    {
      interfaces.removeElement(getRealKey(oldobj.getIpAddress(), oldobj.getDomainName(), oldobj.getOwnerName()));
      interfaces.addElement(getRealKey(newobj.getIpAddress(), newobj.getDomainName(), newobj.getOwnerName()));
      // childrenStatus uses "IF-" plus the two-argument key, without the owner; the status is
      // taken from the new object.
      childrenStatus.remove(new StringBuffer("IF-").append(getRealKey(oldobj.getIpAddress(), oldobj.getDomainName())).toString());
      childrenStatus.put(new StringBuffer("IF-").append(getRealKey(newobj.getIpAddress(), newobj.getDomainName())).toString(), Integer.toString(newobj.getStatus()));
      if(oldobj.getOwnerName() == null && newobj.getOwnerName() == null)
      {
        specialKeyTable.remove(new StringBuffer().append(getRealKey(oldobj.getIpAddress(),oldobj.getDomainName())).append("Special").toString());
        specialKeyTable.put(new StringBuffer().append(getRealKey(newobj.getIpAddress(),newobj.getDomainName())).append("Special").toString(),newobj.getKey());
      }
      else
      {
        specialKeyTable.remove(new StringBuffer().append(getRealKey(oldobj.getIpAddress(),oldobj.getDomainName())).append(oldobj.getOwnerName()).append("Special").toString());
        specialKeyTable.put(new StringBuffer().append(getRealKey(newobj.getIpAddress(),newobj.getDomainName())).append(newobj.getOwnerName()).append("Special").toString(),newobj.getKey());
      }             
    }
    catch(UserTransactionException ue)
    {
      throw ue;
    }
    catch(NmsStorageException de)
    {
      throw de;
    }
    catch(Exception e)
    {
      throw new NmsStorageException(e.toString(), e);
    }
  }
  /**
   * Compares the group members of both objects and updates the group names
   * of the members that were removed or added.
   */   
  private void updateGroupChildren(ManagedObject oldObj, ManagedObject newObj)throws 
  RemoteException,NmsStorageException, UserTransactionException
  {
    // The first argument is the object being written and the second the stored copy, as
    // updateObjectInternal passes them, so newval holds the stored members and oldval the incoming
    // ones.
    String[] newValues = newObj.getGroupMembers();
    String[] oldValues = oldObj.getGroupMembers();
    Vector newval = null;
    Vector oldval = null;
    if(newValues != null && newValues.length > 0)
        newval  = new Vector(Arrays.asList(newValues));
    if(oldValues != null && oldValues.length > 0)
        oldval  = new Vector(Arrays.asList(oldValues));
    if ((newval == null) && (oldval == null)) 
    {
      return;
    }
    // The stored copy has no members, so every incoming member is joined to the group.
    if (newval == null) 
    {
      if (oldval.size()>0) 
      {
        updateGroupNames(oldval, oldObj, "add");
      }
      return;
    }
    // The incoming copy has no members, so every stored member leaves the group.
    if (oldval == null) 
    {
      if (newval.size()>0) 
      {
        updateGroupNames(newval, newObj, "delete");
      }
      return;
    }
    // Stored {a, b} and incoming {b, c}: a is taken out of the group and c joined; b is left
    // alone.
    Vector berems = new Vector();
    for (int i = 0; i < newval.size(); i++) 
    {
      if (!oldval.contains(newval.elementAt(i))) 
      {
        berems.addElement(newval.elementAt(i));
      }
    }
    updateGroupNames(berems, newObj, "delete");
    berems.removeAllElements();
    for (int i = 0; i < oldval.size(); i++) 
    {
      if (!newval.contains(oldval.elementAt(i))) 
      {
        berems.addElement(oldval.elementAt(i));
      }
    }
    updateGroupNames(berems, oldObj, "add");
  }
  
  /**
   * For each member key: a member that cannot be checked out is dropped from the group's member
   * list; "add" joins it with setGroupsForMO and drops it if that fails; any other action takes it
   * out of the group.
   */
  private void updateGroupNames(Vector chiLdKeys, ManagedObject object, String action)throws 
  RemoteException, NmsStorageException, UserTransactionException
  {
    ManagedObject obj = null;
    if (chiLdKeys == null) 
    {
      return;
    }
    for (int i = 0; i < chiLdKeys.size(); i++) 
    {
      // The group's key is the single group name given to setGroupsForMO.
      String[] mes = {object.getKey()};
      String key = (String)chiLdKeys.elementAt(i);
      obj = null;
      try
      {
        obj = checkOut(key, getLockTimeout());
        if((obj==null) || (key==null))
        {
          object.removeGroupMembers(new String[]{ key});
        }
        else
        {
          if (action.equalsIgnoreCase("add")) 
          {
            if(!comapi.setGroupsForMO(key, mes, true))
            {
              object.removeGroupMembers(new String[]{ key});            
            }
          }
          else
          {
			  String[] members = {key};
			  comapi.removeMOFromGroup(members,object.getKey());
          }
          // The member's lock is released here and again in the finally, which also covers
          // failures.
          unlock(obj);
        }
      }
      catch(NmsStorageException ne)
      {
        throw ne;
      }
      catch(UserTransactionException ut)
      {
        throw ut;
      }
      catch(Exception e)
      {
        throw new NmsStorageException(e.toString()+key , e);
      }
      finally
      {
        unlock(obj);
      }
    }
  }
  
  /**
   * Compares the group names of both objects and updates the members of
   * the groups that were removed or added.
   */
  private void updateGroupParent(ManagedObject oldObj, ManagedObject newObj)throws 
  RemoteException, NmsStorageException, UserTransactionException
  {
    // Same ordering as updateGroupChildren: newval holds the stored group names and oldval the
    // incoming ones.
    String[] newValues = newObj.getGroupNames();
    String[] oldValues = oldObj.getGroupNames();
    Vector newval = null;
    Vector oldval = null;
    if(newValues != null && newValues.length > 0)
        newval  = new Vector(Arrays.asList(newValues));
    if(oldValues != null && oldValues.length > 0)
        oldval  = new Vector(Arrays.asList(oldValues));
    if ((newval == null) && (oldval == null)) 
    {
      return;
    }    
    if (newval == null) 
    {
      if (oldval.size()>0) 
      {
        updateGroupMembers(oldval, oldObj, "add");
      }
      return;
    }    
    if (oldval == null) 
    {
      if (newval.size()>0) 
      {
        updateGroupMembers(newval, newObj, "delete");
      }
      return;
    }    
    // Stored groups {g1, g2} and incoming {g2, g3}: the object leaves g1 and joins g3.
    Vector berems = new Vector();
    for (int i = 0; i < newval.size(); i++) 
    {
      if (!oldval.contains(newval.elementAt(i))) 
      {
        berems.addElement(newval.elementAt(i));
      }
    }   
    updateGroupMembers(berems, newObj, "delete");
    berems.removeAllElements();    
    for (int i = 0; i < oldval.size(); i++) 
    {
      if (!newval.contains(oldval.elementAt(i))) 
      {
        berems.addElement(oldval.elementAt(i));
      }
    }    
    updateGroupMembers(berems, oldObj, "add");
  }

  /** A new object joins the groups it names. */
  void checkForGroups(ManagedObject mo) throws RemoteException, NmsStorageException, UserTransactionException
  {
    // Used for a new object, which has no stored copy to compare with.
    String[] groups = mo.getGroupNames();
    if (groups != null && groups.length > 0)
    {
      updateGroupMembers(new Vector(Arrays.asList(groups)), mo, "add");
    }
  }

  /** A new group takes in the members it names. */
  void checkForMembers(ManagedObject mo) throws RemoteException, NmsStorageException, UserTransactionException
  {
    // Only a group takes members; a non-group's member list is ignored here.
    String[] members = mo.getGroupMembers();
    if (mo.getIsGroup() && members != null && members.length > 0)
    {
      updateGroupNames(new Vector(Arrays.asList(members)), mo, "add");
    }
  }

  /**
   * For each group key: a checked-out group gets the object added to or removed from its member
   * list and is written, then the membership table is updated the same way; a failed add drops the
   * group name from the object.
   */
  private void updateGroupMembers(Vector chiLdKeys, ManagedObject object, String action)throws 
  RemoteException, NmsStorageException, UserTransactionException 
  {
    ManagedObject obj = null;
    if (chiLdKeys == null) 
    {
      return;
    }
    for (int i = 0; i < chiLdKeys.size(); i++) 
    {
      obj = null;
      String[] mes = {object.getKey()};
      String key = (String)chiLdKeys.elementAt(i);
      if(key != null)
      {
        try
        {
          obj = checkOut(key, getLockTimeout());
          // Only group objects get their member list changed; the membership table is updated in
          // either case.
          if((obj != null) && (obj.getIsGroup() == true))
          {
            if (action.equalsIgnoreCase("add"))
              obj.addGroupMembers(mes);
            else
              obj.removeGroupMembers(mes);
            comapi.updateObject(obj);          
          }
          if (action.equalsIgnoreCase("add")) 
          {
            // setGroupForMembers reporting false means the object could not join, so the group
            // name is removed from it.
            if(!comapi.setGroupForMembers(mes, key))
            {
              object.removeGroupNames(new String[]{ key}); 
            }
          }
          else
          {
			  comapi.removeMOFromGroup(mes,key);
          }          
        }
        catch(NmsStorageException ne)
        {
          throw ne;
        }
        catch(UserTransactionException ut)
        {
          throw ut;
        }
        catch(Exception e)
        {
          throw new NmsStorageException(e.toString()+key , e);
        }
        finally
        {
          unlock(obj);
        }
      }
    }
  }
  
  /**
   * Compares the children keys of both objects and updates the parent key
   * of the children that were removed or added.
   */
  private void updateContainerChildren(ManagedObject oldObj, ManagedObject newObj)throws 
  RemoteException, NmsStorageException, UserTransactionException
  {
    // As with the group methods, newval holds the stored child keys and oldval the incoming ones.
    String[] newValues = newObj.getChildrenKeys();
    String[] oldValues = oldObj.getChildrenKeys();
    Vector newval = null;
    Vector oldval = null;
    if(newValues != null && newValues.length > 0)
        newval  = new Vector(Arrays.asList(newValues));
    if(oldValues != null && oldValues.length > 0)
        oldval  = new Vector(Arrays.asList(oldValues));
    if ((newval == null) && (oldval == null)) 
    {
      return;
    }
    if (newval == null) 
    {
      if (oldval.size()>0) 
      {
        updateParentKeys(oldval, oldObj);
      }
      return;
    }
    if (oldval == null) 
    {
      if (newval.size()>0) 
      {
        // The incoming copy has no children, so every stored child loses its parent key.
        updateParentKeys(newval, null);
      }
      return;
    }
    Vector berems = new Vector();
    for (int i = 0; i < newval.size(); i++) 
    {
      if (!oldval.contains(newval.elementAt(i))) 
      {
        berems.addElement(newval.elementAt(i));
      }
    }
    // Stored children missing from the incoming list have their parent cleared; incoming children
    // missing from the stored list point to this object.
    updateParentKeys(berems, null);
    berems.removeAllElements();
    for (int i = 0; i < oldval.size(); i++) 
    {
      if (!newval.contains(oldval.elementAt(i))) 
      {
        berems.addElement(oldval.elementAt(i));
      }
    }
    updateParentKeys(berems, oldObj);
  }

  /**
   * Sets the parent key of each child to the key of the given object, or to
   * null when no object is given. Children that cannot be checked out are
   * removed from the object's children keys.
   */
  private void updateParentKeys(Vector chiLdKeys, ManagedObject object)throws
  RemoteException, NmsStorageException, UserTransactionException 
  {

    // Sets each child's parent key to the object's key, or to null when object is null, and writes
    // the child.
    ManagedObject obj = null;
    String key = null;
    String parentKey = null;
    if(object != null)
    {
      parentKey = object.getKey();
    }
    if (chiLdKeys == null) 
    {
      return;
    }
    Vector notInMem = new Vector();    
    for (int i = 0; i < chiLdKeys.size(); i++) 
    {
      obj = null;
      key = null;
      try
      {
        key = (String)chiLdKeys.elementAt(i);
        obj = checkOut(key, getLockTimeout());
        if(obj == null)
        {
           // A child that cannot be checked out is collected and, when a parent object is given,
           // removed from its child list at the end.
           notInMem.addElement(key);
           continue;
        }
        obj.setParentKey(parentKey);
        comapi.updateObject(obj);
      }
      catch(NmsStorageException ne)
      {
        throw ne;
      }
      catch(UserTransactionException ut)
      {
        throw ut;
      }
      catch(Exception e)
      {
        throw new NmsStorageException(e.toString()+key , e);
      }
      finally 
      {
        unlock(obj);
      }
    }
    if(notInMem.size() > 0)
    {
      String[] childs = new String[notInMem.size()];
      notInMem.copyInto(childs);
      if(object != null)
        object.removeChildrenKeys(childs);
    }
  }

  /**
   * Moves the object from the children of its previous container to the
   * children of its current container when the parent key has changed.
   */
  private void updateContainerParent(ManagedObject oldObj, ManagedObject newObj)throws 
  RemoteException, NmsStorageException, UserTransactionException
  {
    // The first argument is the object being written and the second the stored copy, so newObj's
    // parent is the stored one and oldObj's the incoming one.
    if((newObj.getParentKey() == null) && (oldObj.getParentKey() == null))
    {
      return;
    }
    // An unchanged parent needs no work.
    if((newObj.getParentKey() != null) && (newObj.getParentKey().equals(oldObj.getParentKey())))
    {
      return;
    }
    ManagedObject obj1 = null;
    ManagedObject obj2 = null;
    try
    {
      String[] mes = {oldObj.getKey()};
      // A parent in memory is checked out and updated in memory only; one not in memory is waited
      // on by checkForLock.
      if (comapi.isObjectInMemory(newObj.getParentKey())) 
      {
        obj1 = checkOut(newObj.getParentKey(), getLockTimeout());
        if (obj1 != null) 
        {
          obj1.removeChildrenKeys(mes);
          comapi.updateObjectInMemoryOnly(obj1);
        }
        unlock(obj1);
      }
      else 
      {
        // checkForLock takes and at once gives back the parent's write lock, so this waits for any
        // current holder.
        checkForLock(newObj.getParentKey());
      }  
      if (comapi.isObjectInMemory(oldObj.getParentKey())) 
      {
        obj2 = checkOut(oldObj.getParentKey(), getLockTimeout());
        // The incoming parent gains the child only when it is a container; otherwise the incoming
        // object's parent key is cleared.
        if (obj2 != null && obj2.getIsContainer()) 
        {
          obj2.addChildrenKeys(mes);
          comapi.updateObjectInMemoryOnly(obj2);
        }
        else 
        {
          oldObj.setParentKey(null);
        }
        unlock(obj2);
      }
      else 
      {     
        // A parent that is not stored is dropped from the incoming object.
        if(! isManagedObjectPresent(oldObj.getParentKey()))
        {
          oldObj.setParentKey(null);
        }       
        checkForLock(oldObj.getParentKey());
      }
    }
    catch(NmsStorageException ne)
    {
      throw ne;
    }
    catch(UserTransactionException ut)
    {
      throw ut;
    }
    catch(Exception e)
    {
      throw new NmsStorageException(e.toString(), e);
    }
    finally
    {
      unlock(obj1);
      unlock(obj2);
    }
  }

	private boolean doDHCPProcessing(TopoObject newObj, TopoObject oldObj) 
					throws NmsStorageException,
					UserTransactionException {

		String notChanged="no";
		if(oldObj != null)  {
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Entering oldObj =")+
						oldObj.getKey()+
						NmsUtil.GetString(" IP = ")+
						oldObj.getIpAddress()+
						" Properties="+
						oldObj.getProperties(), 4);
			// With an old copy and the same IP there is nothing to do.
			if(newObj.getIpAddress().equals(oldObj.getIpAddress())){
				notChanged="yes";
			}
		}
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Entering newObj =")+
					newObj.getKey()+
					NmsUtil.GetString(" IP = ")+
					newObj.getIpAddress()+
					" Properties="+
					newObj.getProperties(), 4);
		if(notChanged.equals("yes")) {
			return false;
		}
		
		Properties props = new Properties();
		props.put("ipAddress",newObj.getIpAddress());
		Vector nodes = new Vector();
		if(!newObj.getIpAddress().equals("0.0.0.0"))  {
			if (newObj instanceof Node) {
				nodes = getNodeNamesWithProps(props);
			}
			else if (newObj instanceof IpAddress) {
				nodes = getInterfaceNamesWithProps(props);
			}
		}
		if (nodes.size() == 0) {
			// No other object holds this IP address.

			//If oldObj == null  this is a completely new TopoObject being added	
			if(oldObj == null) {
				return false;
			}
			// No other holder: an interface moves its interface-list and special-key entries to
			// the new address and an event reports the change.
			if (oldObj instanceof IpAddress) {
				interfaces.removeElement(getRealKey(oldObj.getIpAddress(),
								    oldObj.getDomainName(),
								    oldObj.getOwnerName()));
				interfaces.addElement(getRealKey(newObj.getIpAddress(),
								    newObj.getDomainName(),
						    		newObj.getOwnerName()));

				if (oldObj.getOwnerName() == null &&
				    	newObj.getOwnerName() == null) { 
					specialKeyTable.remove(NetWatchUtil.getRealName(oldObj.getIpAddress(),
										   oldObj.getDomainName())+ "Special");
					specialKeyTable.put(NetWatchUtil.getRealName(newObj.getIpAddress(),
										   newObj.getDomainName())+ "Special",
					    					newObj.getKey());
				}
				else {
					specialKeyTable.remove(NetWatchUtil.getRealName(oldObj.getIpAddress(),
										   oldObj.getDomainName()) +
										   oldObj.getOwnerName()+"Special");
					specialKeyTable.put(NetWatchUtil.getRealName(newObj.getIpAddress(),
										   newObj.getDomainName()) +
										   newObj.getOwnerName()+"Special",
					    					newObj.getKey());
				}
				try
				{
					genEvent("DHCP : Changed IpAddress from " + oldObj.getIpAddress() + "to " + newObj.getIpAddress(), newObj);
				}
				catch(Exception e) {}
				return true;
			}
			else if  (oldObj instanceof Node) {
				
				try
				{
					genEvent("DHCP : Changed IpAddress from " + oldObj.getIpAddress() + "to " + newObj.getIpAddress(), newObj);
				}
				catch(Exception e) {}
				return true;
			}
		}

		Enumeration enumer = nodes.elements();
		while (enumer.hasMoreElements()) {
			String name = (String) enumer.nextElement();
			if (newObj instanceof Node) {
				try {
					// The old holder's interface entry is matched by getRealKey(ip, owner) and the
					// new object's domain.
					doDHCPNodeCleanup(name,
						getRealKey(newObj.getIpAddress(),newObj.getOwnerName()),
						newObj.getDomainName());
				}
				catch(NmsStorageException e) {
					throw e;
				}
				catch(UserTransactionException e) {
					throw e;
				}
				catch(Exception e) {
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception from doDHCPNodeCleanup for ") +
								name,e);
				}
			}
			else if (newObj instanceof IpAddress) {
				// An interface already holds this IP.
				try {
					TopoObject oldIF;
					if (newObj.getOwnerName() == null) {
						oldIF = getInterface(NetWatchUtil.getRealName(newObj.getIpAddress(),
										newObj.getDomainName()));
					}
					else {
						oldIF = getInterface(newObj.getIpAddress()+newObj.getOwnerName());
					}
					if (oldIF != null) {
						// keep the interface, only reset its IP to 0.0.0.0 and unmanage it
						genEvent("DHCP : Changed IpAddress from " + oldIF.getIpAddress() + "to " + "0.0.0.0", oldIF);
						oldIF.setIpAddress("0.0.0.0");
						setManaged(oldIF, false);
					}
				}
				catch(NmsStorageException e) {
					throw e;
				}
				catch(UserTransactionException e) {
					throw e;
				}
				catch(Exception e) {
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in doDHCPProcessing for ")+
								newObj,e);
					e.printStackTrace();
				}
			}
		}

		// A new interface being added drops any entries already under its address key from the
		// interface list and specialKeyTable.
		if (oldObj == null) {
			if (newObj instanceof IpAddress) {
				interfaces.removeElement(getRealKey(newObj.getIpAddress(),
									newObj.getDomainName(),
									newObj.getOwnerName()));
				if (newObj.getOwnerName() == null) { 
					specialKeyTable.remove(NetWatchUtil.getRealName(newObj.getIpAddress(),
							newObj.getDomainName())+"Special");
				}
				else {
					specialKeyTable.remove(NetWatchUtil.getRealName(newObj.getIpAddress(),
										   newObj.getDomainName()) +
										   newObj.getOwnerName()+"Special");
				}
			}
		}
		else {
			// An existing interface moves its special-key entry to the new address and an event
			// reports the change.
			if (newObj instanceof IpAddress) {
				if (oldObj.getOwnerName() == null &&
				    	newObj.getOwnerName() == null) { 
					specialKeyTable.remove(NetWatchUtil.getRealName(oldObj.getIpAddress(),
											oldObj.getDomainName())+
											"Special");
					specialKeyTable.put(NetWatchUtil.getRealName(newObj.getIpAddress(),
											newObj.getDomainName())+
											"Special",
											newObj.getKey());
				}
				else {
					specialKeyTable.remove(NetWatchUtil.getRealName(oldObj.getIpAddress(),
											oldObj.getDomainName())+
											oldObj.getOwnerName()+"Special");
					specialKeyTable.put(NetWatchUtil.getRealName(newObj.getIpAddress(),
											newObj.getDomainName())+
											newObj.getOwnerName()+"Special",
											newObj.getKey());
				}
				try
				{
					genEvent("DHCP : Changed IpAddress from " + oldObj.getIpAddress() + "to " + newObj.getIpAddress(), newObj);
				}
				catch(Exception e) {}
			}
			else if  (oldObj instanceof Node) {
				try
				{
					genEvent("DHCP : Changed IpAddress from " + oldObj.getIpAddress() + "to " + newObj.getIpAddress(), newObj);
				}
				catch(Exception e) {}
			}
		}
		return true;
	}

	private void doDHCPNodeCleanup(String name, String oldIP, String domain) 
						throws RemoteException,
						NmsStorageException,
						UserTransactionException {
		Node oldNode = getNode(name);
		if (oldNode == null) {
			return;
		}

		Vector ips = oldNode.getIpaddrs();
		ips.removeElement(NetWatchUtil.getRealName(oldIP,domain));
		oldNode.setIpaddrs(ips);

		// check if the node's ipaddress == oldNode ip
		if (oldIP.indexOf("\t") >= 0) {
			oldIP=getPartialKey(oldIP);
		}
		if (oldNode.getIpAddress().equals(oldIP)) {
			try
			{
				genEvent("DHCP : Changed IpAddress from " + oldNode.getIpAddress() + "to " + "0.0.0.0", oldNode);
			}
			catch(Exception e) {}
			oldNode.setIpAddress("0.0.0.0");
			setManaged(oldNode, false);
		}
	}

	/**
	 * This method is used in DHCP environment to update the 'last seen' node or interface 
	 * details
	 */
	void doDHCPCleanup(TopoObject obj) throws RemoteException, NmsStorageException, UserTransactionException {
		String displayName = obj.getDisplayName();
		int removeObj =0;

		String ipAddress = WatchUtil.getIP(displayName);

		// The update is tried when getIP gave something other than the display name, or gave the
		// object's current IP.
		if (!ipAddress.equals(displayName) || ipAddress.equals(obj.getIpAddress())) { 
			// Update the cached object with the IP got from the lookup.
			Node oldObjCached = null;

			try
			{
				// Any failure here, including a null object, is logged and leaves oldObjCached
				// null.
				oldObjCached=(Node)checkOut(getNodeNameByIP(obj.getIpAddress()), getLockTimeout());
				oldObjCached.setIpAddress(ipAddress);
			}
			catch(Exception e) 
			{
				NmsLogMgr.TOPOERR.fail("Not able to fetch "+ " object"+obj.getName()+" during DHCP cleanup to update the IP got via reverse DNS lookup. This object will be unmanaged till new IP is found by next DHCP processing",e);
			}
			try
			{
				if( oldObjCached !=null) {
					// Written with checkLock and keepAllProps true; removeObj is set only when the
					// write returns without an exception.
					updateObject(oldObjCached, true, true);
					removeObj = 1;
				}
			}
			catch(Exception e) 
			{
				NmsLogMgr.TOPOERR.fail("Not able to update "+ " object"+obj.getName()+" during DHCP cleanup to update the IP got via reverse DNS lookup. This object will be unmanaged till new IP is found by next DHCP processing",e);
			}
		}
	
		// if old cached objects not found, remove it	
		if(removeObj==0) {
			if (obj instanceof IpAddress) {
				IpAddress theObj = (IpAddress) obj;
				doDHCPInterfaceCleanup(theObj);
				doDHCPNodeCleanup(theObj.getParentNode(),
				getRealKey(theObj.getIpAddress(),theObj.getOwnerName()),
							 theObj.getDomainName());
			}
			else if (obj instanceof Node) {
				// A node first parks each of its interfaces, then itself with an empty interface
				// list.
				Vector oldInterfaces = ((Node)obj).getIpaddrs();
				for (int i=0;i<oldInterfaces.size();i++) {
					IpAddress anIF = getInterface(
						(String)oldInterfaces.elementAt(i));
					if (anIF != null) {
						doDHCPInterfaceCleanup(anIF);
					}
				}
				try
				{
					genEvent("DHCP : Changed IpAddress from " + obj.getIpAddress() + "to " + "0.0.0.0", obj);
				}
				catch(Exception e) {}
				obj.setIpAddress("0.0.0.0");
				((Node)obj).setIpaddrs(new Vector());
				setManaged(obj, false);
			} 
		}
	}

	private void doDHCPInterfaceCleanup(IpAddress ip) throws RemoteException, NmsStorageException, UserTransactionException {
				interfaces.removeElement(getRealKey(ip.getIpAddress(), ip.getDomainName(),
								    ip.getOwnerName()));

				if (ip.getOwnerName() == null) {
					specialKeyTable.remove(NetWatchUtil.getRealName(ip.getIpAddress(),
											ip.getDomainName())+ "Special");
				}
				else {
					specialKeyTable.remove(NetWatchUtil.getRealName(ip.getIpAddress(),
										   ip.getDomainName()) +
										   ip.getOwnerName()+"Special");
				}
		
				genEvent("DHCP : Changed IpAddress from " + ip.getIpAddress() + "to " + "0.0.0.0", ip);
				ip.setIpAddress("0.0.0.0");
				setManaged(ip, false);
	}

    // Updates the object without taking a lock; failures other than storage
    // and transaction errors give false.
    private boolean updateObjectWithoutLock(ManagedObject c) throws RemoteException,
    												   NmsStorageException,
    												   UserTransactionException {
    	// Runs updateObjectInternal with no lock check and without keeping stored properties;
    	// storage and transaction failures pass through and anything else gives false.
    	try
        {
            return updateObjectInternal(c, false, false);
        }
        catch(NmsStorageException e) {
            throw e;
        }
        catch(UserTransactionException e) {
            throw e;
        }
        catch(Exception e)
        {
        	if (e instanceof AccessDeniedException) {
        		return false;
        	}
        	return false;
        }
    }


    /**
     * A severity with no criticality is refused unless it is the unknown severity, which is
     * accepted.
     */
    private boolean isValidSeverity(int severity)
    {
        if(SeverityInfo.getInstance().isNoCriticality(severity) && !SeverityInfo.getInstance().isUnknown(severity))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * For an interface, stores its status under its "IF-" key in childrenStatus and then polls the
     * parent network and the parent node that exist; other object kinds are ignored.
     */
    private void updateParentStatus(ManagedObject obj, int status) throws RemoteException,
    		  														  	  NmsStorageException,
     																	  UserTransactionException {
		if (obj == null) {
			return;
		}
		if (obj instanceof IpAddress) {
			String netKey = ((IpAddress)obj).getParentNet();
			String nodeKey = ((IpAddress)obj).getParentNode();
			if (netKey != null) {
				ManagedObject net = getNet(netKey);
				if (net != null) {
					// The same "IF-" entry is written for the network and again for the node; the
					// parents' polls read it.
					updateIfStatusMin("IF-"+
							NetWatchUtil.getRealName(((IpAddress)obj).getIpAddress(),
													  ((IpAddress)obj).getDomainName()),
							  					  status);
					net.pollStatus();
				}
			}
			if (nodeKey != null) {
				ManagedObject node = getNode(nodeKey);
				if (node != null) {
					updateIfStatusMin("IF-"+
							NetWatchUtil.getRealName(((IpAddress)obj).getIpAddress(),
													  ((IpAddress)obj).getDomainName()),
							  					  status);
					node.pollStatus();
				}
			}
		}
	}
	
		/**
		 * Polls the object's container so the new status can reach it. The status is left in the
		 * static childStatus before the poll; a relation setting of "None" turns this off.
		 */
		private void updateContainerStatus(ManagedObject obj, int status) throws RemoteException,
					  														  	NmsStorageException,
     																		UserTransactionException
	{
    	ManagedObject parent = null;
		try
		{
			// A parent key of the string "null" is treated as no parent.
			if( ( obj.getParentKey() != null) && ( !obj.getParentKey().equalsIgnoreCase("null") ) ) {
				parent = getByName( obj.getParentKey() );	
				//poll status of parent / propagate status only if it is supported
				if( !(DBServer.enableSPForRelations.equalsIgnoreCase("None")) ){
					TopoDB.childStatus = status;
					if(parent != null) {
						parent.pollStatus();
					} else {
						NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Could not locate the container object for updating the status = ") + obj.getParentKey(), null);
						return;
					} 
				}
			} 
		}
		catch( NmsStorageException e ) {
			throw e;
		}
		catch( UserTransactionException e ) {
			throw e;
		}
		catch(Exception e) {
			System.out.println(NmsUtil.GetString("Exception while updating container status:")+ e);
			e.printStackTrace();
		}
    }
	
    /**
     * Updates the status of the object in the database.
     *
     * If the status is same as the current status, or the object is
     * unmanaged, then no updation is performed.  Unlocking is done by
     * this method.
     *
     * @param name The object name to be updated
     * @param status The severity to be updated for the object.
     */
    public boolean updateStatus(String name, int status) throws RemoteException,
                                                                NmsStorageException,
                                                                UserTransactionException
    {
		// Returns true only when the status was written and notified.
		if( name == null )
		{
			return false;
		}
	
		// Invalid severities are logged and refused before any lock is taken.
		if(!isValidSeverity(status)) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid severity value in updateStatus for ") + name+
			                                                             NmsUtil.GetString(", value : ") + status, null );
		  return false;
		}	

		PureServerUtils.backUpInProcess();
	
		ManagedObject c = null;
		ManagedObject clone = null;
	
		try 
		{	
			// A checkout timeout gives false; no object under the name gives false too.
			c = checkOut(name, getLockTimeout());	
		}
		catch( TimeoutException exp) 
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out in updateStatus for ") + name + " " + exp, null);
			return false;
		}
	
		if(c == null)
		{	
			return false; 
		}
	
		// if object is not managed, return. Note: At this point we have checked out, so return only 
		// after unlocking.
		if ( !c.getManaged() ) {
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error in updateStatus, object is unmanaged"),
								   2);
			unlock(c);
			return false;
		}
	
		// The same status needs no write, only the unlock.
		if(c.getStatus() == status) // There is no status change
		{	
			// Just unlock the node, as status was not changed
			unlock(c);
			return false;			
		}
		
		// The clone holds the state before the change and goes out as the second element of the
		// notification.
		Properties oldProps = c.getProperties();
		clone = (ManagedObject) c.clone();
		// The failure count restarts at 0, and the change and update times are the same instant.
		c.setFailureCount(0);
		c.setStatus(status);
		c.setStatusChangeTime(new Date().getTime());
		c.setStatusUpdateTime(c.getStatusChangeTime());
		
		try
		{
			transactionApi.begin();
		}
		catch(SystemException e)
		{
			unlock(c);
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch(NotSupportedException notSupported)
		{
		}
		
		try
		{
			// Update topodb
			comapi.updateStatus(c);
			
			// The lock is dropped after the write and before the parents are polled; the finally
			// calls unlock again.
			unlock(c);
			updateParentStatus(c, status);
			// Propagate the new status to the container, if there is one
			if(c.getParentKey() != null)
			{
				updateContainerStatus(c,status);
			}
			
			// Parent and container polls run inside the same transaction as the write.
			transactionApi.commit();
			// Notify with the updated object and its previous state
			Vector notfObjs = new Vector();
			notfObjs.addElement(c);
			notfObjs.addElement(clone);
			notifier.notify("Status Update", notfObjs);
			CvcMaintainer.update("list","Update",c.getKey(),oldProps,c.getProperties());
			return true;
		}
		catch(NmsStorageException e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating in updateStatus for ") + c.getKey() + " ", e);
			transactionApi.rollback(NmsUtil.GetString("Database Exception occured while updating status for  ") + c.getKey() + e.getMessage() );
			throw e;
		}
		catch(RollbackException e)
		{
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch(UserTransactionException e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction Exception while updating in updateStatus for ") + c.getKey() + " ", e);
			throw e;
		}
		catch(HeuristicRollbackException e)
		{
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch(HeuristicMixedException e)
		{
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch(SystemException e)
		{
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in updateStatus for ") + c.getKey() + " ", e);
			transactionApi.rollback(NmsUtil.GetString("Exception occured while updating status for  ") + c.getKey() + e.getMessage() );
			return false;
		}
		finally
		{
			unlock(c);
		}
    }

    /**
     * Deletes the stored object by name and drops it from dbObjects; false when the name is null
     * or unknown.
     */
    private boolean deleteFromDatabase(String name) throws NmsStorageException, UserTransactionException, RemoteException {
        if(name == null)
        {
            return(false);
        }
        ManagedObject  mo              = getByName(name);
        if(mo == null)
        {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString (" Cannot find ManagedObject for deleting ")+name,2);
            return(false);
        }
        comapi.deleteObject(mo);
        dbObjects.removeElement(name);
        return(true);
    }

    /**
     * Removes an interface from the interface list and both tables, from its network's interface
     * list, and from its node's interface and parent-network lists.
     */
    private void deleteTraceOfInterface(IpAddress ip) throws RemoteException, NmsStorageException, UserTransactionException
    {
        if(ip == null)
        {
            return;
        }
        interfaces.removeElement(getRealKey(ip.getIpAddress(),ip.getDomainName(),ip.getOwnerName()));
        childrenStatus.remove("IF-" + NetWatchUtil.getRealName(
                    ip.getIpAddress(),ip.getDomainName()));

        if(ip.getOwnerName() != null)
        {
            specialKeyTable.remove(NetWatchUtil.getRealName(
                        ip.getIpAddress(),ip.getDomainName()) +
                    ip.getOwnerName() + "Special");
        }
        else
        {
            specialKeyTable.remove(NetWatchUtil.getRealName(
                        ip.getIpAddress(),ip.getDomainName()) + "Special");
        }
        // With an interface and no node, updateNetworkChildrenList only removes the interface
        // entry from the network.
        updateNetworkChildrenList(ip.getParentNet(),ip,null);
        Node n = null;
        try
        {
            // The node is checked out so its two lists are changed under its lock.
            n = (Node)checkOut(ip.getParentNode(),getLockTimeout());
            if(n != null)
            {
                String keyname = getRealKey(ip.getIpAddress(),ip.getDomainName(),ip.getOwnerName());
                if(n.getIpaddrs().contains(keyname))
                {
                    n.getIpaddrs().removeElement(keyname); 
                }
                comapi.updateNodeIfcList(n);
                String key = ip.getParentNet();
                // The node also stops listing the interface's network as a parent.
                if(n.getParentNets().contains(key))
                {
                    n.getParentNets().removeElement(key);
                }
                comapi.updateNodeParentNetsList(n);
                unlock(n);
            }
        }
        catch(TimeoutException  te)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the object in deleteTrace of Interface ")+ip.getParentNode() + " "+te,null);
        }
        catch(NmsStorageException  se)
        {
            throw se; //Rollback will be called at the caller's level.
        }
        catch(UserTransactionException  ue)
        {
            throw ue;
        }

        catch(Exception exp2)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Interface "),exp2);
        }
        finally
        {
            unlock(n);
        }

    }


    /**
     * Removes a node from the node list and then handles each of its interfaces.
     */
    private void deleteTraceOfNode(Node n,boolean deletechildren) throws RemoteException, NmsStorageException, UserTransactionException
    {
        if(n == null)
        {
            return;
        }
        nodes.removeElement(n.getKey());
        Vector ipaddrs = n.getIpaddrs();
        if(ipaddrs == null)
        {
            return;
        }
        Enumeration e = ipaddrs.elements();
        while(e.hasMoreElements())
        {
            String name = (String)e.nextElement();
            IpAddress ip = null;
            try
            {
                 // Interface entries with no object behind them are skipped.
                 String key = getNameByKey(name);
                 if(key == null)
                 {
                     continue;
                 }
                 ip = (IpAddress)checkOut(key,getLockTimeout());
				 if(ip != null)
                 {
                   // With deletechildren the interface object is deleted, cleared from the lists
                   // and announced as deleted; otherwise it is only detached by setting its parent
                   // node to "".
                   if(deletechildren)
                   {
                       comapi.deleteObject(ip);
                       unlock(ip);
                       dbObjects.removeElement(ip.getKey());
                       interfaces.removeElement(
                           getRealKey(ip.getIpAddress(),ip.getDomainName(),ip.getOwnerName()));
                       childrenStatus.remove("IF-" + NetWatchUtil.getRealName(
                               ip.getIpAddress(),ip.getDomainName()));
                       Vector vec = new Vector();
                       vec.addElement(ip);
                       vec.addElement(null);
                       notifier.notify("Deleted",vec);
                       // Both the interface and the node are removed from the network's lists.
                       updateNetworkChildrenList(ip.getParentNet(),ip,n);
                   }
                   else
                   {
                       ip.setParentNode("");
                       updateObject(ip,false,true);
                       // Detached interfaces leave only the node in the network's list.
                       updateNetworkChildrenList(ip.getParentNet(),null,n);
                   }
                }
            }
            catch(TimeoutException  exp)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the interface object in deleteTrace of Node for ")+name + " "+exp,null);
            }
            catch(NmsStorageException  se)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in deleteTrace of Node ")+n+" for "+name,se);
                throw se; //Rollback will be called at the caller's level.
            }
            catch(UserTransactionException  ue)
            {
                throw ue;
            }

            catch(Exception exp2)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Node ")+n+" for "+name,exp2);
                throw new NmsStorageException(exp2.toString(),exp2);
            }
            finally
            {
                unlock(ip);
            }
        }
		// When the node's address is one of the server's local interfaces, the discovered flag for
		// local interfaces is cleared.
		if(DBServer.api.getServerDetails().isThisALocalInterface(n.getIpAddress()))
        {
           DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
        }
    }

    /**
     * Stops the network's watch, removes it from the network list and then handles its nodes and
     * interfaces.
     */
    private void deleteTraceOfNetwork(Network nw,boolean deletechildren) throws RemoteException, NmsStorageException, UserTransactionException
    {
        if(nw == null)
        {
            return;
        }

        if(dbsvr != null)
        {
            dbsvr.stopNetWatch(nw.getName(),false);
        }



        networks.removeElement(getRealKey(nw.getName(),nw.getOwnerName()));
        Enumeration e = nw.getNodes().elements();
        while(e.hasMoreElements())
        {
            String  name1 = (String)e.nextElement();
            Node n = null;
            try
            {
               n = (Node)checkOut(name1,getLockTimeout());
               if(n != null)
               {
                   if(deletechildren)
                   {
                       Vector ipaddrs = n.getIpaddrs();
                       if(ipaddrs.size() >= 2)
                       {
                           Enumeration e1 = ipaddrs.elements();
                           while(e1.hasMoreElements())
                           {
                               String name2 = (String)e1.nextElement();
                               if(WatchUtil.inNet(name2, nw.getIpAddress(), nw.getNetmask()))
                               {
                                   n.getIpaddrs().removeElement(name2);
                               }
                            }
                            comapi.updateNodeIfcList(n);
                            n.getParentNets().removeElement(nw.getName());
                            comapi.updateNodeParentNetsList(n);
                        }
                        else
                        {
                            // A node with one interface is deleted outright and announced.
                            comapi.deleteObject(n);
                            unlock(n);
                            dbObjects.removeElement(n.getKey());
                            if(n.getOwnerName() == null)
                            {
                                nodes.removeElement(name1);
                            }
                            else
                            {
                                nodes.removeElement(n.getKey());
                            }
                            Vector vec = new Vector();
                            vec.addElement(n);
                            vec.addElement(null);
                            notifier.notify("Deleted",vec);
                            if(DBServer.api.getServerDetails().isThisALocalInterface(n.getIpAddress()))
                            {
                                DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
                            }
			            }
                    }
                    else
                    {
                        // Without deletechildren the node only drops the network from its parents,
                        // by name when neither has an owner, by key otherwise.
                        if((n.getOwnerName() == null) && (nw.getOwnerName() == null))
                        {
                            n.getParentNets().removeElement(nw.getName());
                        }
                        else
                        {
                            n.getParentNets().removeElement(nw.getKey());
                        }
                        comapi.updateNodeParentNetsList(n);
                    }
                    unlock(n);
                }
            }
            catch(TimeoutException exp)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the object in deleteTrace of Network ")+name1+exp,null);
            }
            catch(NmsStorageException  se)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in deleteTrace of Network ")+n,se);
                throw se; //Rollback will be called at the caller's level.
            }
            catch(UserTransactionException  ue)
            {
                throw ue;
            }

            catch(Exception exp2)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Network ")+name1,exp2);
                throw new NmsStorageException(exp2.toString(),exp2);
            }
            finally
            {
                unlock(n);
            }
        }

        // Then each interface listed by the network is deleted or detached.
        e = nw.getIpaddrs().elements();
        while(e.hasMoreElements())
        {
            String ipname = (String)e.nextElement();
            IpAddress i = null;
            String name = getNameByKey(ipname);
            if(name == null)
            {
                continue;
            }

            try
            {
                i = (IpAddress)checkOut(name,getLockTimeout());
                if(i != null)
                {
                   if(deletechildren)
                   {
                       comapi.deleteObject(i);
                       unlock(i);
                       dbObjects.removeElement(i.getKey());
                       childrenStatus.remove("IF-" + NetWatchUtil.getRealName(
                               i.getIpAddress(),i.getDomainName()));
                       // The interface list is keyed by address without owner when there is no
                       // owner, and by the looked-up name otherwise.
                       if(i.getOwnerName() == null)
                       {
                           interfaces.removeElement(NetWatchUtil.getRealName(
                               i.getIpAddress(),i.getDomainName()));
                       }
                       else
                       {
                           interfaces.removeElement(name);
                       }
                       Vector vec = new Vector();
                       vec.addElement(i);
                       vec.addElement(null);
                       notifier.notify("Deleted",vec);
                   }
                   else
                   {
                       i.setParentNet("");
                       updateObject(i,false,true);
                   }
                }
            }
            catch(TimeoutException  exp)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the object in deleteTrace of Network ")+name+" "+exp,null);
            }
            catch(NmsStorageException  se)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in deleteTrace of Network ")+name,se);
                throw se; //Rollback will be called at the caller's level.
            }
            catch(UserTransactionException  ue)
            {
                throw ue;
            }

            catch(Exception exp2)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in deleteTrace of Network ")+name,exp2);
                throw new NmsStorageException(exp2.toString(),exp2);
            }
            finally
            {
                unlock(i);
            }
        }
    }

    /**
     * Only interfaces, nodes and networks have traces; other objects need nothing more.
     */
    private void deleteAllTraces(ManagedObject mo,boolean deletechildren) throws RemoteException, NmsStorageException, UserTransactionException
    {
        if(mo == null)
        {
            return;
        }
        if(mo instanceof IpAddress )
        {
            deleteTraceOfInterface((IpAddress)mo);
        }
        else if(mo instanceof Node)
        {
            deleteTraceOfNode((Node)mo,deletechildren);
        }
        else if(mo instanceof Network)
        {
            deleteTraceOfNetwork((Network)mo,deletechildren);
        }
    }

    /**
     * Deletes the object from the database without deleting its children.
     */
    public boolean deleteObject(ManagedObject mo) throws RemoteException,
                                                         NmsStorageException, UserTransactionException
    {
        // Deletes without children and without the lock check.
        return deleteObject(mo,false);
    }

    /**
     * Deletes the object from the database. Deleteobject does not check the lock of the object.
     * @param deletechildren
     *        When the deletechildren flag is set to true, the children of this object
     *        (interfaces of a node, nodes and interfaces of a network) will also be deleted from the topodb.
     */
    public boolean deleteObject(ManagedObject mo ,boolean deletechildren) throws RemoteException,
                                    NmsStorageException, UserTransactionException
    {
        try
        {
            // With checkLock false the permission check is skipped, so AccessDeniedException is
            // only logged here.
            return deleteObject(mo, deletechildren, false);
        }
        catch(AccessDeniedException ade)
        {
 	    NmsLogMgr.TOPOERR.fail("AccessDeniedException in deleteObject(ManagedObject,boolean) : ", ade);
            return false;
        }
    }

    /**
     * Deletes the object from the database. 
     * @param checkLock
     *        When true, the deleteObject() will check for write permission of the object and will not delete
     *        the object if it does not have the write permission of the object.
     */
    public boolean deleteObject(ManagedObject mo,boolean deletechildren,boolean checkLock) throws 
                                              RemoteException, AccessDeniedException, 
                             NmsStorageException, UserTransactionException
    {
        // Everything is inside a catch of Throwable that rethrows unchanged through sneakyThrow,
        // so the declared exceptions reach the caller as they are.
        try
        {
            PureServerUtils.backUpInProcess();
            if(mo == null)
            {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString ("Object for deleting is null "),2);
                return false;
            }
            // With checkLock, the caller's lock id must have write permission; with no lock entry
            // the delete is refused unless LOCK_TIMEOUT is -1.
            if(checkLock) 
            {
                ManagedObject mob = null;
                LockableObject lack = comlock.getLockObject(mo.getKey());
                if(lack != null)
                {
                    if(lack.checkWritePermission(mo.getLockId()) == false) 
                    {
                        throw new AccessDeniedException (NmsUtil.GetString ("No write permission. Get the write lock before deleting object."));
                    }
                }
                else
                {
                    if(LOCK_TIMEOUT != -1)
                    {
                        throw new AccessDeniedException (NmsUtil.GetString ("No write permission. Get the write lock before deleting object."));
                    }
                }
            }

            PureServerUtils.backUpInProcess();
            if(mo.getName() != null)
            {
                String dispname = mo.getDisplayName();
                mo.setName(mo.getName().trim());
                mo.setDisplayName(dispname);
            }

            try
            {
                transactionApi.begin(-1);
            }
            catch(SystemException  sys)
            {
                if(checkLock)
                {
                    unlock(mo);
                }
                throw new UserTransactionException(sys.getMessage(),sys);
            }
            catch(NotSupportedException  ns)
            {
                // Transaction already started. We need to continue with the same tx.
            }
            // NotSupportedException from begin means the delete joins an open transaction.
            try
            {
                // False means the key was null or no stored object has it; nothing was changed,
                // so the transaction begun above is ended by a commit.
                if(deleteFromDatabase(mo.getKey())  == false)
                {
                    transactionApi.commit();
                    return false;
                }
            }
            catch(NmsStorageException  se)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while deleting ManagedObject")+se.getMessage()+" ",se);
                transactionApi.rollback(NmsUtil.GetString("Database Exception occured while deleting ") +mo.getName()+se.getMessage());
                throw se;
            }
            catch(UserTransactionException  e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction Exception while deleting ManagedObject ")+mo,e);
                throw e;
            }
            catch(Exception exp)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString (" Exception deleting ManagedObject ")+" "+exp.getMessage(),exp);
                transactionApi.rollback(NmsUtil.GetString ("Exception occured while deleting ")+mo.getName()+exp.toString());
                return false;
            }
            finally
            {
                if(checkLock)
                {
                    unlock (mo);
                }
            }

            Vector v = new Vector();
            v.addElement(mo);
            v.addElement(null);
            // removeUserProperty drops DontNotify from the object; the Deleted notice goes out
            // only when it was not set, and before the traces are removed and committed.
            if ( mo.removeUserProperty( "DontNotify" ) == null )
            {
                notifier.notify("Deleted",v);
            }

            try
            {
                // Traces are removed in the same transaction as the delete.
                deleteAllTraces(mo,deletechildren);
                transactionApi.commit();
                return true;
            }
            catch(NmsStorageException  se)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception deleting traces of ManagedObject ")+mo.getName(),se);
                transactionApi.rollback(NmsUtil.GetString("Database Exception occured while deleting ") +mo.getName()+se.getMessage());
                throw se;
            }
            catch(RollbackException  e)
            {
                throw new UserTransactionException(e.getMessage(),e);
            }
            catch(UserTransactionException  e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction Exception deleting traces of ManagedObject ")+mo.getName(),e);
                throw e;
            }
            catch(HeuristicRollbackException  e)
            {
                throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicMixedException  e)
            {
                throw new UserTransactionException(e.getMessage(),e);
            }
            catch(SystemException  e)
            {
                throw new UserTransactionException(e.getMessage(),e);
            }
            catch(Exception exp)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString ("Exception deleting traces of ManagedObject ")+mo.getName(),exp);
                transactionApi.rollback(NmsUtil.GetString ("Exception occured while deleting ")+mo.getName()+exp.getMessage ());
                return false;
            }
        }
        catch(Throwable undeclared$)
        {
            // sneakyThrow lets the original throwable out unchanged while the compiler sees a
            // RuntimeException.
            throw sneakyThrow(undeclared$);
        }
    }


    /**
     * Returns network names matching every given property: a null set gives an empty list and an
     * empty set gives a copy of all networks. Filters comapi can do are sent there; others scan
     * the network list.
     */
    Vector getNetworkNamesWithProps(Properties prop) throws NmsStorageException, UserTransactionException
    {
        
        Vector retvec1 = new Vector();
        if(prop == null)
        {
            return(retvec1);
        }
        if(prop.size() == 0)
        {
            return((Vector)networks.clone());
        }

        // The properties are cloned, so adding or removing keys here never changes the caller's
        // set.
        Properties props = (Properties)prop.clone();
        if(comapi.canYouDoThisFilteringFast(props))
        {
            props.put("isNetwork","true");
            try
            {
                retvec1 = comapi.getObjectNamesWithProps(props);
            }
            catch(NmsStorageException se)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps in getNetworkNamesWithProps "),se);
                throw se;
            }
            catch(UserTransactionException  e)
            {
                throw e;
            }
            catch(Exception exp)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps in getNetworkNamesWithProps "),exp);
            }
            return(retvec1);
        }
		// isNetwork is dropped before the scan, since each key scanned is already a network.
		props.remove("isNetwork");
        if(props.size() == 0)
           {
             return((Vector)networks.clone());
           }
        String name = props.getProperty("name");
        String ownername = props.getProperty("ownerName");
        if((name != null) && (ownername != null))
        {
            // A name with an owner is matched in its key form, "name\towner".
            name = getRealKey(name,ownername);
        }
        Enumeration e = networks.elements();
        while(e.hasMoreElements())
        {
            try
            {
                String key = (String)e.nextElement();
                if(name != null)
                {
                    // The name is checked on the key before the network is fetched, so most misses
                    // cost no read.
                    if(checkProp(name,key) == false)
                    {
                       continue;
                    }
                }
                Network n = getNet(key);
                if(n == null)
                {
                    continue;
                }
                checkAndAddToVector(retvec1,n,props);
            }
            catch(NmsStorageException  se )
            {
                throw se;
            }
            catch(UserTransactionException  ue )
            {
                throw ue;
            }

            catch(Exception exp)
            {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getNetworkNamesWithProps: Invalid DB object. ")+exp,2);
            }
        }
        return(retvec1);
    }
   /**
    * Made by the first saveState call and rescheduled by later ones.
    */
   transient SaveDB savedb = null;

   /**
    * Returns node names matching every given property, like getNetworkNamesWithProps but over the
    * node list.
    */
   Vector getNodeNamesWithProps(Properties properties)
       throws NmsStorageException, UserTransactionException {  
       Vector vector = new Vector();
       Node node = null;

       if(properties == null){ 
           return vector;
       }
       // If the list of the properties is empty, simply return all the node names.
       if(properties.size() == 0){
           return (Vector)(nodes.clone());
       }

       properties = (Properties)(properties.clone());
       if(comapi.canYouDoThisFilteringFast(properties)) {
           properties.put("isNode", "true");
           try {
               return comapi.getObjectNamesWithProps(properties);
           } catch(NmsStorageException e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps in getNodeNamesWithProps "), e);
               throw e;
           } catch(UserTransactionException e) {
               throw e;
           } catch(Exception e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps in getNodeNamesWithProps "), e);
               return vector;
           }
       }
       properties.remove("isNode");

       if(properties.size() == 0){
           return (Vector)(nodes.clone());
       }
       
       String name = properties.getProperty("name");
       String ownerName = properties.getProperty("ownerName");
       if(name != null && ownerName != null)
           name = getRealKey(name, ownerName);
      for(Enumeration e = nodes.elements() ; e.hasMoreElements() ;) {
           try {
               String nodeName = (String) e.nextElement();
               if (name != null)
               {
                    if (! checkProp(name, nodeName)) continue;
                    // When name is the only property, a key match is enough and the node is listed
                    // without being read: {name=n1} lists each node key that matches "n1".
                    if (properties.size() == 1) {
                   	// All necessary tests are done
                        vector.addElement(nodeName);
                        continue;
                    }
               }
               node = getNode(nodeName);
	       if (node == null) continue;
	       checkAndAddToVector(vector, (ManagedObject) node, properties);
           } catch(NmsStorageException e1) {
               throw e1;
           } catch(UserTransactionException e1) {
               throw e1;
           } catch(Exception e1) {
                NmsLogMgr.TOPOUSER.log( NmsUtil.GetString("getNodeNamesWithProps: Invalid DB object. ")+e1,  2);
           }
       }

       return vector;

   }
       
   Vector getInterfaceNamesWithProps(Properties properties)
        throws NmsStorageException, UserTransactionException {
            return getInterfaceNamesWithProps(properties, false);   
   }

   /**
    * Maps each interface key to its name, looked up with "Special" appended to the key.
    */
   private Vector getNamesOfInterfaces(Vector keyValues) throws NmsStorageException, UserTransactionException {
   	// Returns null for a null list; keys with no interface give null entries.
   	if (keyValues == null) return null;
   	Vector names = new Vector();
   	for (int i = 0; i < keyValues.size(); i++) {
   		names.addElement(getNameOfInterface( (String) keyValues.elementAt(i)) );
   	}
   	return names;
   }
   
   /**
    * Looks up the interface's object key stored under its address key plus "Special".
    */
   String getNameOfInterface(String keyValue) throws NmsStorageException, UserTransactionException {
        return comapi.getObjectKey(keyValue + "Special");
   }

   /**
    * Returns interface names matching every given property. The interface list holds address keys,
    * so results are turned into object names through the "Special" lookup.
    */
   private Vector getInterfaceNamesWithProps(Properties properties, boolean excludeNonExistingNodes)
       throws NmsStorageException, UserTransactionException {
       Vector vector = new Vector();
       IpAddress iface = null;
       if(properties == null){ 
           return vector;
       }
       // If the list of the properties is empty, simply return all the interface names.
       if(properties.size() == 0){
           return getNamesOfInterfaces((Vector)(interfaces.clone()));
       }
       
       properties = (Properties)(properties.clone());
       
       // Check if the factory can do this! Otherwise do this
       if(comapi.canYouDoThisFilteringFast(properties)) {
           properties.put("isInterface", "true");
           try {
               return comapi.getObjectNamesWithProps(properties);
           } catch(NmsStorageException e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps in getInterfaceNamesWithProps "), e);
               throw e;
           } catch(UserTransactionException e) {
               throw e;
           } catch(Exception e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps in getInterfaceNamesWithProps "), e);
               return vector;
           }
       }
       properties.remove("isInterface");
       if(properties.size() == 0){
           return getNamesOfInterfaces((Vector)(interfaces.clone()));
       }
       
       String name = properties.getProperty("name");
       String ownerName = properties.getProperty("ownerName");
       String ipAddress = properties.getProperty("ipAddress");
       properties.getProperty("physAddr");
       if(name != null && ownerName != null) 
           name = getRealKey(name, ownerName);
       // An address with an owner is matched in the key form used by the interface list,
       // "address\towner".
       if(ipAddress != null && ownerName != null) 
           ipAddress = getRealKey(ipAddress, ownerName);

       for(Enumeration e = interfaces.elements() ; e.hasMoreElements() ;) {
           try {
	       String keyValue = (String) e.nextElement();
	   
	       if (ipAddress != null) {
                   if (! checkProp(ipAddress, keyValue)) continue;
	       }
	       // The name is matched against the looked-up object key, not against the address key.
	       if(name != null)  {
		   String ifaceKey = getNameOfInterface(keyValue);
                   if (! checkProp(name, ifaceKey)) continue;
		   if (properties.size() == 1) {
               	// All necessary tests are done
		       vector.addElement(ifaceKey);
		       continue;
		   }
               } // End of nameOfInterface check
	       iface = getInterface(keyValue );
	       if (iface == null) continue;
	       	checkAndAddToVector(vector, (ManagedObject) iface, properties);
                // doNotReAdd is true here, so a node whose several interfaces match is listed
                // once.
                if(excludeNonExistingNodes)
                {
                    // Also add the parent node if it matches and is not added yet
                    Object obj = null;
                    try {
                        obj = comapi.getObject(iface.getParentNode());
                    } catch(NmsStorageException E) {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting Node from database in getInterfaceNamesWithProps"), E);
                        throw E;
                    } catch(UserTransactionException E) {
                        throw E;
                    } catch(Exception E) {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting Node from database in getInterfaceNamesWithProps"), E);
                    }
                    if(obj == null)
                        continue;
                    ManagedObject nobj = (ManagedObject)(obj);
                    checkAndAddToVector(vector,nobj, properties, true);
                }
           } catch(NmsStorageException e1) {
               throw e1;
           } catch(UserTransactionException e1) {
               throw e1;
           } catch(Exception e1) {
                NmsLogMgr.TOPOUSER.log( NmsUtil.GetString("getInterfaceNamesWithProps: Invalid DB object. ")+e1,  2);
           }
       }

       return vector;
  }

   /**
    * Delegates to the relational layer; unexpected failures are logged and give an empty list.
    */
   public Vector getObjectNamesWithProps(Properties props,boolean flag)
        throws RemoteException, NmsStorageException, UserTransactionException {
        try {
            return comapi.comtorel.getObjectNamesWithProps(props,flag);
        } catch(NmsStorageException e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps"), e);
            throw e;
        } catch(UserTransactionException e) {
            throw e;
        } catch(Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps"), e);
            return new Vector();
        }
   }

   /**
    * Returns names of stored objects matching every property. Type flags send the search to the
    * network, node or interface search; an ipAddress without a type flag searches interfaces and
    * adds their matching parent nodes.
    */
   public Vector getObjectNamesWithProps(Properties properties)
        throws RemoteException, NmsStorageException, UserTransactionException {
       Vector vector = new Vector();
       String name;
       ManagedObject obj = null;

       if(properties == null){ 
           return vector;
       }

       // If the list of the properties is empty, simply return all the names.
       if(properties.size() == 0){
           // An empty property set lists every stored key.
           for(Enumeration e=dbObjects.elements(); e.hasMoreElements();) {
               try {
                    vector.addElement((String)e.nextElement());
               } catch(Exception ex) {
	           NmsLogMgr.TOPOUSER.log( NmsUtil.GetString("getList: Invalid DB object. ")+ex,  2);
	           ex.printStackTrace();
               }
           }
           return vector;
       }
       
      // Check if the factory can do this! Otherwise do this
      if(comapi.canYouDoThisFilteringFast(properties)) {
           try {
               return comapi.getObjectNamesWithProps(properties);
           } catch(NmsStorageException e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while doing getObjectNamesWithProps "), e);
               throw e;
           } catch(UserTransactionException e) {
               throw e;
           } catch(Exception e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps "), e);
               return vector;
           }
      }

     // Let us try to optimize here 
     name = properties.getProperty("name");
     if(properties.getProperty("isNetwork") != null && 
	   properties.getProperty("isNetwork").trim().equalsIgnoreCase("true")){
        	return getNetworkNamesWithProps(properties);
     } 
     if(properties.getProperty("isNode") != null && 
     		properties.getProperty("isNode").trim().equalsIgnoreCase("true")){
           return getNodeNamesWithProps(properties);
        }

     // With isInterface true but no interfaces stored, the search falls through to the scan of
     // every stored object.
     if(properties.getProperty("isInterface") != null && 
         properties.getProperty("isInterface").trim().equalsIgnoreCase("true")) {
    	 	if(interfaces != null && interfaces.size() > 0)
    	 		return getInterfaceNamesWithProps(properties);
     } else if(properties.getProperty("ipAddress") != null   && 
         interfaces != null && interfaces.size() > 0) {
         // Search the interfaces by ipAddress, also adding their matching parent nodes
         return getInterfaceNamesWithProps(properties, true);
     }

         String ownerName = properties.getProperty("ownerName");
       if(name != null && ownerName != null)
         name = getRealKey(name, ownerName);
      for(Enumeration e = dbObjects.elements() ; e.hasMoreElements() ;) {
          try {
	       String keyValue= (String) e.nextElement();

	       if (name != null) {
                   if (! checkProp(name, keyValue)) continue;
		   if (properties.size() == 1) {
               	// All necessary tests are done
		        vector.addElement(keyValue);
 		        continue;
		   }
	       }
	       obj = (ManagedObject) comapi.getObject(keyValue );
              if(obj == null)
                continue;
              checkAndAddToVector(vector, obj, properties);

           } catch(NmsStorageException e1) {
               throw e1;
           } catch(UserTransactionException e1) {
               throw e1;
           } catch(Exception e1) {
                NmsLogMgr.TOPOUSER.log( NmsUtil.GetString("getObjectNamesWithProps: Invalid DB object. ")+e1,  2);
           }
       }

       return vector;
    }

    /**
     * Adds the name even if it is already in the list.
     */
    private boolean checkAndAddToVector(Vector vector, ManagedObject obj, Properties properties) {
    	return checkAndAddToVector(vector, obj, properties, false);
    }

    /**
     * Adds obj's name when each property value matches the object's value for that key; a key the
     * object lacks fails the match. "groupNames" passes when any of the object's groups matches.
     * With doNotReAdd a name already present is not added again.
     */
    private boolean checkAndAddToVector(Vector vector, ManagedObject obj, Properties properties, boolean doNotReAdd) {

       Hashtable dbProperties = obj.getProperties();
       boolean consistent = true; 
       for (Enumeration properties_enum = properties.propertyNames(); properties_enum.hasMoreElements();) {
              String key = (String) properties_enum.nextElement();
             String value = (String) properties.get(key);
             String objValue;
              // A key that exists only in the defaults gives null from get and puts no condition
              // on the object.
              if(value == null) {
                   continue; // True by default
              }
              objValue = (String) dbProperties.get(key);
              if(objValue == null) {
                   consistent = false; // False by default
                   break;
              }
              if (key.equals("groupNames")) {
                    if (checkGroupCriteria(obj, value)) continue;
                    consistent = false;
              } else {
                  // checkProp is given the wanted value first and the object's value second.
                  if(checkProp(value, objValue)) {
                       continue;
                  }
            	consistent = false;
              }
            break;
        }
        if(consistent) {
        	if (! doNotReAdd) vector.addElement(obj.getName());
	 	else if (! vector.contains(obj.getName())) vector.addElement(obj.getName());
        }
        return consistent;
    }
    
    /**
     * False when the object has no groups.
     */
    private boolean checkGroupCriteria(ManagedObject obj, String value) {
        String[] groups = obj.getGroupNames();
        if (groups == null || groups.length == 0) return false;
    	for (int i = 0; i < groups.length; i++) {
	    if (checkProp(value, groups [i])) return true;
    	}
    	return false;
    }

   /**
    * Trims the name and reads the object from the store; null names are logged and give null.
    */
   public ManagedObject getByName(String name)
          throws RemoteException, NmsStorageException, UserTransactionException {

       if(name == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot get object from Database, name is null"), null);
           return null;
       }

       name = name.trim();
       return (ManagedObject) comapi.getObject(name);

      }

   public Node getNode(String name)
          throws RemoteException, NmsStorageException, UserTransactionException {

       if(name == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot Get Node From Database, Name Is Null"), null);
           return null;
       }

       name = name.trim();
       Node node = null;
       try {
           // A stored object that is not a Node fails the cast; node is still null then, so the
           // result is null.
           node = (Node) comapi.getObject(name);
           return node;
       } catch(NmsStorageException e) {
             NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in getNode ")+ name+" ", e);
           throw e;
       } catch(UserTransactionException e) {
           throw e;
       } catch(ClassCastException e) {
           NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("ClassCastException in TopoDB.getNode() for ") + name + " ", e);
          return node;
       } catch(Exception e) {
             NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in getNode ")+ name+" ", e);
        return null;
       }

      }
   public IpAddress getInterface(String name)
          throws RemoteException, NmsStorageException, UserTransactionException {

       if(name == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot get Ifc from Database, name is null"), null);
           return null;
       }

       name = name.trim();

       Object obj = null;
       try {
           obj = comapi.getObjectByKey(name+"Special");
           if(obj != null)
             return (IpAddress)obj;
       } catch(NmsStorageException e) {
             NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in getInterface ")+ name+" ", e);
           throw e;
       } catch(UserTransactionException e) {
           throw e;
       } catch(Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in getInterface ")+ name+" ", e);
        return null;
       }
       return null;

      }

   /**
    * The name is an address key, turned into an object key through the "Special" lookup.
    */
   public String getInterfaceObjectKey(String name)
        throws RemoteException, NmsStorageException, UserTransactionException {
       return getNameByKey(name);
   }

   public String getNodeNameByIP(String IPAddress)
        throws RemoteException, NmsStorageException, UserTransactionException {
	   return DBServer.comapi.comtorel.getNodeNameByIP(IPAddress);
   }

   public Network getNet(String name)
	   throws RemoteException, NmsStorageException, UserTransactionException
   {
	       if(name == null) {
	          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot get Network from Database, name is null"), null);
		  return null;
	       }

	       name = name.trim();

	       Object obj = null;
	       try {
		   // Read with lazy fetch; an object that is not a Network gives null.
		   obj = comapi.getObject(name, true);
	       } catch(NmsStorageException e) {
		  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting ManagedObject from database in getNet ")+ name+" ", e);
		   throw e;
	       } catch(UserTransactionException e) {
		   throw e;
	       } catch(Exception e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting ManagedObject from database in getNet ")+ name+" ", e);
		return null;
	       }

	       if(obj == null)
		 return null;
	       if (obj instanceof Network) 
		   return (Network)obj;
           else return null;

      }
	       
      
   /**
    * Copies the keys so the caller cannot change dbObjects.
    */
   public Vector getList() throws RemoteException, NmsStorageException, UserTransactionException {
       Vector vector = new Vector();
       for(Enumeration e = dbObjects.elements() ; e.hasMoreElements() ;) {
           try {
                vector.addElement((String)e.nextElement());
           } catch(Exception ex) {
	        NmsLogMgr.TOPOUSER.log( NmsUtil.GetString("getList: Invalid DB object. ")+ex,  2);
           }
       }
       return vector;
   }

   public Vector getNetworks() throws RemoteException, NmsStorageException, UserTransactionException {
       Vector vector = new Vector();
       for(Enumeration e = networks.elements() ; e.hasMoreElements() ;) {
           try {
                vector.addElement((String)e.nextElement());
           } catch(Exception ex) {
                NmsLogMgr.TOPOUSER.log( NmsUtil.GetString("getNetworks: Invalid DB object. ")+ex,  2);
           }
       }
       return vector;
   }

   public Vector getNodes() throws RemoteException, NmsStorageException, UserTransactionException {
       Vector vector = new Vector();
       for(Enumeration e = nodes.elements() ; e.hasMoreElements() ;) {
           try {
                vector.addElement((String)e.nextElement());
           } catch(Exception ex) {
                NmsLogMgr.TOPOUSER.log( NmsUtil.GetString("getNodes: Invalid DB object. ")+ex,  2);
           }
       }
       return vector;
   }

   public Vector getInterfaces() throws RemoteException, NmsStorageException, UserTransactionException {
       Vector vector = new Vector();
       for(Enumeration e = interfaces.elements() ; e.hasMoreElements() ;) {
           try {
                vector.addElement((String)e.nextElement());
           } catch(Exception ex) {
                NmsLogMgr.TOPOUSER.log( NmsUtil.GetString("getInterfaces: Invalid DB object. ")+ex,  2);
           }
       }
       return vector;
   }


   /**
    * Forwards to the fault link; nothing happens when none is loaded.
    */
   public void genInputEvent(String objid, String eventname, String source, String code, String detail, String groupid, String modId) throws
       RemoteException {
       if(topo2FaultIfc != null) {
	       topo2FaultIfc.genInputEvent(objid, eventname, source, code, detail, groupid, modId);
       }
    }

 public void genEvent(String objid, String detail) throws
    RemoteException {
    if(topo2FaultIfc != null) {
          topo2FaultIfc.genEvent(objid, detail);
    }
 }


 /**
  * Logged first, so the event is recorded even when no fault link exists.
  */
 public void genEvent(String id, ManagedObject obj) 
 throws RemoteException
 {
       NmsLogMgr.TOPOUSER.log("genEvent: "+id, 2);
       if(topo2FaultIfc == null) return;
       topo2FaultIfc.genEvent(id, obj);
 }
 public void genEvent(String id, ManagedObject obj, int status)
 throws RemoteException
 {
       NmsLogMgr.TOPOUSER.log("genEvent: "+id, 2);
       if(topo2FaultIfc == null) return;
       topo2FaultIfc.genEvent(id, obj, status);
 }
 /**
  * Inside a transaction the event is cached and sent on commit, where suppression is checked; a
  * rollback drops it.
  */
 public void genInfoEvent(String id, ManagedObject obj)
 throws RemoteException
 {
 	// Are we inside a transaction? Then cache these events so that
 	// they are sent later by the info event handler.
    if(NmsUtil.relapi.isInTransaction()) {       
        Vector v = new Vector();
        v.addElement(id);
        v.addElement(obj);
        infoEventHandler.cacheObject(v);
    }
    else {
	if (suprsInfoEvents) return; // Hah.. no events
        if(topo2FaultIfc == null) return;
        topo2FaultIfc.genEvent(id, obj);
    }
 }

 /**
  * The setting goes to the fault link and is kept here for events sent directly or on commit.
  */
 public void suppressInfoEvents(boolean suprsInfoEvents) 
 throws RemoteException {
 	if (topo2FaultIfc != null) topo2FaultIfc.suppressInfoEvents(suprsInfoEvents);
 	this.suprsInfoEvents = suprsInfoEvents;
 }
     
 /**
  * Each observer gets one Dispatcher, kept in the static dispatcher table; a second register of
  * the same observer is refused.
  */
 public  boolean  register(TopoObserver tobserver)
 throws RemoteException {
	PureServerUtils.backUpInProcess();
	if(dispatcher.containsKey(tobserver)) {
	System.out.println(NmsUtil.GetString("Already registered with the TopoObserver ")+tobserver+". " +
	 NmsUtil.GetString("Cannot register."));
		 return  false;
		}
	
	Dispatcher to = new Dispatcher(tobserver);
        notifier.addObserver(to);
	dispatcher.put(tobserver, to);
	return true;
    }


 /**
  * Removes the observer's Dispatcher from the notifier and the table, and returns true even for an
  * observer that was never registered.
  */
 public boolean unregister(TopoObserver obs)
  throws RemoteException {
       PureServerUtils.backUpInProcess();
       Dispatcher to = (Dispatcher) dispatcher.get(obs);
       notifier.deleteObserver(to);
        dispatcher.remove(obs);
        return true;
 }

 // Methods to register TopoActionListener.
 public  boolean  register(TopoActionListener tobserver)
 throws RemoteException {
	// Same as registering a TopoObserver; both kinds share the dispatcher table.
	PureServerUtils.backUpInProcess();
	if(dispatcher.containsKey(tobserver)) {
	System.out.println(NmsUtil.GetString("Already registered the TopoActionListener ")+tobserver+". "
	 + NmsUtil.GetString("Cannot register."));
		 return  false;
		}
	
	Dispatcher to = new Dispatcher(tobserver);
        notifier.addObserver(to);
	dispatcher.put(tobserver, to);
	return true;
    }

 public boolean unregister(TopoActionListener obs)
  throws RemoteException {
       PureServerUtils.backUpInProcess();
       Dispatcher to = (Dispatcher) dispatcher.get(obs);
       notifier.deleteObserver(to);
        dispatcher.remove(obs);
        return true;
 }
    /**
     * Default lock wait for checkouts done here; -1 disables locking, and with it the lock checks
     * in update and delete.
     */
    static int LOCK_TIMEOUT = 2;
    /**
     * License user type set by the license checker; "T" and "R" skip the device limits.
     */
    static String userType = "";
    /**
     * Observer or listener to its Dispatcher, shared by every instance of this class.
     */
    static Hashtable dispatcher = new Hashtable();
    /**
     * Last status handed to a container by updateContainerStatus; it starts at the clear severity.
     */
    public static int childStatus = SeverityInfo.getInstance().getClear();
    /**
     * Prepared statement id for the custom display name update, fetched again on each use.
     */
    static int psIDForUpdateCustomName = 0;

    static {
        try {
            opManagerObjectClass = Class.forName("com.adventnet.me.opmanager.topodb.OpManagerObject");
        } catch (ClassNotFoundException classnotFoundException) {
            classnotFoundException.printStackTrace();
        }
    }

    /**
     * The first call creates the saver; later calls flag it and schedule another save.
     */
    void saveState() {
        if (savedb == null) {
            savedb = new SaveDB(this);
        } else {
            savedb.scheduleSave = true;
            savedb.schedule();
        }
    }

    /**
     * Serializes this object; transient fields are left out. On failure the error is logged and
     * the bytes written so far are returned.
     */
    byte[] encodeObj() {
        ByteArrayOutputStream b = new ByteArrayOutputStream(10000);
        try {
            ObjectOutputStream out = new ObjectOutputStream(b);
            out.writeObject(this);
        } catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error encoding Topology Database: ") + e, e);
        }
        return b.toByteArray();
    }

    /**
     * Updates the status of the added interface and raises an info event.
     */
    void addInterface(ManagedObject ifobj) throws RemoteException, NmsStorageException, UserTransactionException {
        // The new interface's status goes into childrenStatus before the info event is raised.
        updateIfStatusMin("IF-" + NetWatchUtil.getRealName((((TopoObject) ifobj).getIpAddress()), ((TopoObject) ifobj).getDomainName()), ((TopoObject) ifobj).getStatus());
        this.genInfoEvent("Interface Added to Database", ifobj);
    }

    /**
     * Adds the node and returns true when the add reports success.
     */
    public boolean addNode(ManagedObject node) throws RemoteException, NmsStorageException, UserTransactionException {
        // Adds with forceAdd and ignoreUnreachable both false, which the three-argument addNode
        // passes on with network discovery on.
        String msg = addNode(node, false, false);
        if ((msg != null) && msg.trim().indexOf(NmsUtil.GetString("Successfully Added to Database")) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Updates the node through a SetupNode, refreshes the status of the node
     * and its interfaces and, for DHCP nodes, takes over a changed IP address.
     */
    public boolean refreshObject(ManagedObject nd) throws RemoteException, NmsStorageException, UserTransactionException {
        // Refuses unknown objects and non-nodes. A refresh needs the node's parent network to
        // exist.
        if (nd == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, object is null "), null);
            return false;
        }

        String name = nd.getKey();

        if (!this.isManagedObjectPresent(name)) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, can't get the object from database. Possible reason is that name  doesn't exist in the database or the name given doesn't match the object name as specified in the ManagedObject table. Name of the object is  ") + name, null);
            return false;
        }
        if (!(nd instanceof Node)) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Error in refreshObject, object not instance of Node") + nd.getProperties(), null);
            return false;
        }
        // A custom display name that differs from the display name is remembered and written back
        // at the end for DHCP nodes.
        String customDisplayName = null;
        if (!nd.getDisplayName().equals(nd.getCustDisplayName())) {
            customDisplayName = nd.getCustDisplayName();
        }
        PureServerUtils.backUpInProcess();
        // The parent network key comes from the node's IP, mask and domain, plus its owner.
        String netAddr = NetWatchUtil.getRealName(WatchUtil.getNetAddr(((TopoObject) nd).getIpAddress(), ((TopoObject) nd).getNetmask()), (((TopoObject) nd).getDomainName()));
        Network net = getNet(getRealKey(netAddr, nd.getOwnerName()));
        if (net == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, Parent Network not present for the node. Please also check whether the IpAddress is a vaid one ") + nd.getProperties(), null);
            System.err.println(NmsUtil.GetString("Error in refreshObject, Parent Network not present for the node. Please also check whether the IpAddress is a vaid one ") + nd.getProperties());
            Thread.dumpStack();
            return false;
        }
        boolean tmpflag = false;
        // nw starts null, so a temporary watcher is built each time, and every exit after this
        // point removes it.
        NetWatcher nw = null;
        if (nw == null) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network is Unmanaged. Refreshing only the node") + nd.getName(), 3);
            nw = new NetWatcher(DBServer.api, this.getPartialKey(netAddr), ((TopoObject) nd).getNetmask(), ((TopoObject) nd).getDomainName());
            tmpflag = true;
        }

        SetupNode sn = (SetupNode) nw.getNetWatcherClient();

        // 0 and 3 count as success; 3 is kept when the node has a gateway IP
        int retval = 3;
        String gateWay = ((TopoObject) nd).getIpAddress();
        String gatewayNodeIpAdd = nd.getUserProperty("gatewayIP");
        // A gatewayIP user property replaces the node's IP as the address used, and the SNMP
        // update below is skipped, leaving retval at 3.
        if (gatewayNodeIpAdd != null) {
            gateWay = gatewayNodeIpAdd;
        }
        if (gatewayNodeIpAdd == null) {
            String commun = ((TopoObject) nd).getCommunity();
            if ((commun != null) && !commun.equals("null")) {
                // A community of "FETCH_FROM_SEED_FILE" clears any entry for the address instead
                // of setting one.
                if (!commun.equals("FETCH_FROM_SEED_FILE")) {
                    nw.seed_communs.put(gateWay, commun);
                } else if (nw.seed_communs.get(gateWay) != null) {
                    nw.seed_communs.remove(gateWay);
                }
            }
            if (((TopoObject) nd).getSnmpport() != -1) {
                nw.snmp_port.put(gateWay, String.valueOf(((TopoObject) nd).getSnmpport()));

            }
            // SNMP v3 settings are stored only when the user and context names are set and not
            // "null".
            if (((TopoObject) nd).getVersion().equals("v3")) {
                String username = ((TopoObject) nd).getUserName();
                if ((username != null) && !username.equals("null")) {
                    nw.snmp_user_name.put(gateWay, username);
                }
                String context = ((TopoObject) nd).getContextName();
                if ((context != null) && !context.equals("null")) {
                    nw.snmp_context_name.put(gateWay, context);
                }

            }
            retval = sn.update(gateWay, true, true);
        }

        // Code 0 records the address as discovered on the watcher.
        if (retval == 0) {
            if ((nw != null) && !nw.discovered_nodes.contains(gateWay)) {
                nw.discovered_nodes.addElement(gateWay);
            }
        }
        // Codes other than 0 and 3 end the refresh with false.
        if (!((retval == 3) || (retval == 0))) {
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            return false;
        }
        Vector interfaces = null;
        TopoObject ipobj = null;
        try {
            transactionApi.begin();
        } catch (SystemException ex8) {
            throw new UserTransactionException(ex8.getMessage(), ex8);
        } catch (NotSupportedException ex10) {
        }
        try {
            // The node and each of its interfaces take their status from the fault side, when a
            // fault link is loaded, inside one transaction. Interface names with no stored object
            // are skipped.
            interfaces = ((Node) nd).getIpaddrs();
            // Node and interface statuses come from the fault side inside one transaction;
            // interfaces with no object are skipped.
            if (topo2FaultIfc != null) updateStatus(name, topo2FaultIfc.getStatus(nd.getKey()));
            Enumeration enumerator = interfaces.elements();
            while (enumerator.hasMoreElements()) {
                ipobj = (TopoObject) getInterface(enumerator.nextElement().toString());
                if (ipobj != null && topo2FaultIfc != null) {
                    updateStatus(ipobj.getKey(), topo2FaultIfc.getStatus(ipobj.getKey()));
                }
            }
            transactionApi.commit();
        } catch (NmsStorageException excep) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while refreshing  ManagedObject ") + nd.getKey(), excep);
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            transactionApi.rollback(NmsUtil.GetString("Database Exception occured while refreshing ") + nd.getName() + excep.getMessage());
            throw excep;
        } catch (RollbackException ex1) {
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            throw new UserTransactionException(ex1.getMessage(), ex1);
        } catch (UserTransactionException ex2) {
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            throw ex2;
        } catch (HeuristicRollbackException ex5) {
            throw new UserTransactionException(ex5.getMessage(), ex5);
        } catch (HeuristicMixedException ex6) {
            throw new UserTransactionException(ex6.getMessage(), ex6);
        } catch (SystemException ex7) {
            throw new UserTransactionException(ex7.getMessage(), ex7);
        } catch (Exception ee) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception when refreshing  ManagedObject ") + nd.getKey() + " ", ee);
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            transactionApi.rollback(NmsUtil.GetString("Exception occured while refreshing ") + nd.getName() + ee.getMessage());
            return false;
        }
        // After commit each interface and then the node is polled.
        Enumeration enumerator = interfaces.elements();
        while (enumerator.hasMoreElements()) {
            ipobj = (TopoObject) getInterface(enumerator.nextElement().toString());
            if (ipobj != null) {
                ipobj.pollStatus();
            }
        }
        nd.pollStatus();
        if (tmpflag) {
            DBServer.api.removeNetWatcher(nw);
        }

        // A DHCP node left unmanaged after the refresh is moved to the address getIP gives for its
        // display name, when that differs from both the display name and its IP; its interface
        // "IF-" plus the node name follows.
        if (((TopoObject) nd).getIsDHCP()) {
            ManagedObject objnow = null;
            try {
                objnow = getByName(nd.getName());
            } catch (Exception e) {
                NmsLogMgr.TOPOERR.fail("Exception while fetching  DHCP Node" + nd.getName() + " object after refreshing.If this Node had lost its Ipaddress after refreshObject, it will remain as unmanaged and new IP will not be found and updated", e);
            }
            if ((objnow != null) && (!objnow.getManaged())) {
                String newIP = WatchUtil.getIP(nd.getDisplayName());
                if (!newIP.equals(nd.getDisplayName())) {
                    if (!newIP.equals(((Node) nd).getIpAddress())) {
                        try {
                            IpAddress ia = null;
                            Node aNode = null;
                            try {
                                // The interface is managed before it is checked out and updated
                                // with the new address.
                                this.setManaged("IF-" + nd.getName(), true);
                            } catch (Exception ex100) {
                                NmsLogMgr.TOPOERR.fail("Exception while unmanaging DHCP Interface IF-" + nd.getName() + " in side refreshObject", ex100);
                            }
                            try {
                                ia = (IpAddress) checkOut("IF-" + nd.getName(), this.getLockTimeout());
                                ia.setDisplayName("IF-" + nd.getDisplayName());
                                ia.setIpAddress(newIP);
                                ia.setParentNode(nd.getName());
                            } catch (Exception ex11) {
                                NmsLogMgr.TOPOERR.fail("Exception while checking out DHCP interface IF-" + nd.getName() + " in refreshObject method after refreshing the Node.This interface will not be updated with the new IP and will remain unmanaged", ex11);
                                try {
                                    this.setManaged("IF-" + nd.getName(), false);
                                } catch (Exception ex110) {
                                }
                            }
                            try {
                                this.updateObject(ia, true, true);
                            } catch (Exception ex12) {
                                NmsLogMgr.TOPOERR.fail("Exception while updating DHCP interface after refreshing node " + nd.getName(), ex12);
                            }
                            try {
                                // The node is managed again, keeps its display name and gets the
                                // new address as primary and in its interface list.
                                aNode = (Node) checkOut(nd.getName(), this.getLockTimeout());
                                aNode.setManaged(true);
                                aNode.setDisplayName(nd.getDisplayName());
                                Vector CurrentIPs = aNode.getIpaddrs();
                                CurrentIPs.addElement(newIP);
                                aNode.setIpaddrs(CurrentIPs);
                                aNode.setIpAddress(newIP);
                            } catch (Exception ex13) {
                                NmsLogMgr.TOPOERR.fail("Not able to checkOut the DHCP Node " + nd.getName() + " inside refreshObject method after refreshing the object. This Node has lost its IP and the new IP will not be found and updated. This Node will remain unmanaged until its IP is found by next DHCP processing", ex13);
                                try {
                                    this.setManaged(nd.getName(), false);
                                } catch (Exception ex111) {
                                }
                            }
                            try {
                                this.updateObject(aNode, true, true);
                            } catch (Exception ex14) {
                                NmsLogMgr.TOPOERR.fail("Exception while updating DHCP Node after refreshing node " + nd.getName(), ex14);
                            }
                        } catch (Exception exx) {
                            NmsLogMgr.TOPOERR.fail("Exception while the new IP address for  " + nd.getName() + " inside refreshobject method.This Node will remain unmanaged till the next DHCP processing", exx);
                            try {
                                this.setManaged(nd.getName(), false);
                                this.setManaged("IF-" + nd.getName(), false);
                            } catch (Exception ex000) {
                            }
                        }
                    }
                }
            }
            if (customDisplayName != null) {
                setCustomDisplayName(customDisplayName, objnow.getName());
            }
        }
        return true;
    }

    /**
     * Writes the custom display name straight to the ManagedObject table for the named row;
     * failures are logged, and the statement is returned in any case.
     */
    private void setCustomDisplayName(String customdispName, String name) {
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
        psIDForUpdateCustomName = NmsUtil.relapi.getPreparedStatementID("update ManagedObject set ManagedObject.CUSTOMDISPLAYNAME= ? where ManagedObject.NAME=?");
        psw = NmsUtil.relapi.fetchPreparedStatement(psIDForUpdateCustomName);
        ps = psw.getPreparedStatement();
        try {
            ps.setString(1, customdispName);
            ps.setString(2, name);

            NmsUtil.relapi.executeUpdate(ps);

        } catch (Exception e) {
            NmsLogMgr.TOPOERR.fail("Unable to restore Custom Display Name after refreshing node " + name, e);
        } finally {
            NmsUtil.relapi.returnPreparedStatement(psw);
        }
    }

    /**
     * Makes sure the node's network exists, creating it when missing, and raises the info event
     * for the node.
     */
    void addSetupNode(ManagedObject nd, boolean statusPollFlag) throws RemoteException, NmsStorageException, UserTransactionException {
        String newDisplayName = null;
        if (nd.getName() != null) {
            newDisplayName = nd.getDisplayName();
            nd.setName(nd.getName().trim());
            nd.setDisplayName(newDisplayName);
        }

        String netaddr = WatchUtil.getNetAddr(((TopoObject) nd).getIpAddress(), (((TopoObject) nd).getNetmask()));
        Object lck = null;
        // The check and create run under this object's monitor, also used by addNode, so two adds
        // in the same subnet do not both create the network.
        synchronized (this) {
            Network net = getNet(getRealKey(netaddr, (((TopoObject) nd).getDomainName()), nd.getOwnerName()));
            if (net == null) {
                net = new Network(netaddr, ((TopoObject) nd).getNetmask(), ((TopoObject) nd).getDomainName());
                net.setOwnerName(nd.getOwnerName());
                // The statusPollFlag passed as setupMode becomes the new network's discover flag.
                net.setDiscover(statusPollFlag);
                if (!DBServer.enableParentSP) {
                    net.setStatusPollEnabled(false);
                }
                addObject((Network) DBServer.filterList.applyFilters(net, this));
            }
        }
        this.genInfoEvent("Node Added to Database", nd);
    }

    /**
     * Only raises the info event; the network itself is already stored.
     */
    void addNet(ManagedObject net) throws RemoteException {
        this.genInfoEvent("Network Added to Database", net);
    }

    /**
     * Starts discovery on every managed network in the database.
     */
    void startDiscovery() throws RemoteException, NmsStorageException, UserTransactionException {
        // Starts discovery for each stored network that is managed; nothing is done without dbsvr.
        TopoObject nd = null;
        String name = null;
        if (dbsvr == null) {
            return;
        }
        Vector netlist = getNetworks();
        for (int i = 0; i < netlist.size(); i++) {
            name = (String) netlist.elementAt(i);
            nd = getNet(name);
            if ((nd != null)&&(nd.getManaged())) {
                dbsvr.startDiscovery(nd.getName(), ((Network) nd).getNetmask(), null, ((Network) nd).getDomainName());
            }
        }
    }

    /**
     * Stops discovery on every network in the database.
     */
    void stopDiscovery() throws RemoteException, NmsStorageException, UserTransactionException {
        // Stops discovery for each stored network, managed or not.
        TopoObject nd = null;
        String name = null;
        if (dbsvr == null) {
            return;
        }
        Vector netlist = getNetworks();
        for (int i = 0; i < netlist.size(); i++) {
            name = (String) netlist.elementAt(i);
            nd = (TopoObject) getNet(name);
            if (nd != null) {
                dbsvr.stopDiscovery(nd.getName());
            }
        }
    }

    /**
     * Restarts the watch for each network, giving it a copy of the network's interface list.
     */
    public void startNetWatch() throws RemoteException, NmsStorageException, UserTransactionException {
        Network net = null;

        if (dbsvr == null) {
            return;
        }

        Vector netlist = getNetworks();
        for (int i = 0; i < netlist.size(); i++) {
            String name = (String) netlist.elementAt(i);

            net = getNet(name);
            if (net != null) {
                dbsvr.startNetWatch(net.getName(), net.getNetmask(), null, (Vector) net.getInterfacesList().clone(),
                        net.getDomainName());
            }
        }
    }

    /**
     * Stops the watch of each network.
     */
    void stopNetWatch() throws RemoteException, NmsStorageException, UserTransactionException {
        Network nd = null;
        String name = null;

        if (dbsvr == null) {
            return;
        }
        Vector netlist = getNetworks();
        for (int i = 0; i < netlist.size(); i++) {
            name = (String) netlist.elementAt(i);
            nd = getNet(name);
            if (nd != null) {
                dbsvr.stopNetWatch(nd.getName(), true);
            }
        }
    }

    // Managed objects take their status from the fault side; all others become unknown
    private void changeStatusOfObject(ManagedObject obj) throws RemoteException {
        // Managed objects take the fault side's status when a fault link exists; all others become
        // unknown.
        if (obj == null) {
            return;
        }
        if ((obj.getManaged()) && (topo2FaultIfc != null)) {
            obj.setStatus(topo2FaultIfc.getStatus(obj.getKey()));
        } else {
            obj.setStatus(SeverityInfo.getInstance().getUnknown());
        }
    }

    /**
     * Sets the managed state of the named object.
     *
     *	@param name-name of the managed object  
     * The managed flag which indicates to manage an object or to leave it unmanaged
     *
     */
    public void setManaged(String name, boolean flag) throws RemoteException, NmsStorageException, UserTransactionException {
        // Checks the object out, sets its managed state and releases it; a timeout is only logged.
        ManagedObject obj = null;
        try {
            obj = this.checkOut(name, this.getLockTimeout());
            if (obj == null) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Cannot get ManagedObject ") + name, 2);
                return;
            }
            setManaged(obj, flag);
            this.unlock(obj);
        } catch (TimeoutException ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out object in setManaged ") + name + " " + ex, null);
        } catch (NmsStorageException ex) {
            this.unlock(obj);
            throw ex;
        } catch (UserTransactionException e1) {
            this.unlock(obj);
            throw e1;
        } catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in setManaged ") + obj.getName() + " ", e);
            this.unlock(obj);
        }
    }

    /**
     * Does nothing when the flag already matches. Otherwise sets it, has a network's discover flag
     * follow it, updates the status, writes in a transaction and notifies.
     */
    private void setManaged(ManagedObject obj, boolean flag) throws RemoteException, NmsStorageException, UserTransactionException {
        PureServerUtils.backUpInProcess();
        if (obj == null) {
            return;
        }

        if (!areTheyEqual(obj.getManaged(), flag)) {
            Properties oldProp = obj.getProperties();
            ManagedObject obj1 = (ManagedObject) obj.clone();

            try {
                transactionApi.begin();
            } catch (SystemException ex8) {
                throw new UserTransactionException(ex8.getMessage(), ex8);
            } catch (NotSupportedException ex10) {
            }
            try {

                
                obj.setManaged(flag);
                if(obj instanceof Network){
                ((Network) obj ).setDiscover(flag);
                // The discovery status values follow the flag: one value when managing, another
                // when unmanaging.
                if (flag) {
                    ((Network) obj ).setDiscoveryStatus(2);
                } else {
                    ((Network) obj ).setDiscoveryStatus(4);
                }
                }
                 changeStatusOfObject(obj);
                comapi.updateObject(obj);

                // Discovery for a network starts or stops only after commit.
                transactionApi.commit();
                if (obj instanceof Network) {
                    startStopDiscovery((Network) obj);
                }
                Vector objs = new Vector();
                objs.addElement(obj);
                objs.addElement(obj1);
                notifier.notify("Manage Update", objs);
                CvcMaintainer.update("list", "Update", obj.getKey(), oldProp, obj.getProperties());
            } catch (NmsStorageException e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating object in setManaged ") + obj.getName() + " ", e);
                transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ") + obj.getName() + e.getMessage());
                throw e;
            } catch (RollbackException ex1) {
                throw new UserTransactionException(ex1.getMessage(), ex1);
            } catch (UserTransactionException e1) {
                throw e1;
            } catch (HeuristicRollbackException ex5) {
                throw new UserTransactionException(ex5.getMessage(), ex5);
            } catch (HeuristicMixedException ex6) {
                throw new UserTransactionException(ex6.getMessage(), ex6);
            } catch (SystemException ex7) {
                throw new UserTransactionException(ex7.getMessage(), ex7);
            } catch (Exception e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in setManaged ") + obj.getName() + " ", e);
                transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ") + obj.getName() + e.getMessage());
            }
        }
    }

    /**
     * Gives "yes" when the named field is the same on both objects, "no" when it differs and
     * "null" for a null object, an unknown field, or "discover" on a non-network.
     */
    private String areTheySame(ManagedObject mo1, ManagedObject mo2, 
			  String opName){
	if(mo1 == null)
	    return "null";
	if(mo2 == null)
	    return "null";
	if(opName.equals("managed")){
	    if(areTheyEqual(mo1.getManaged(), mo2.getManaged()))
		return "yes";
	    else
		return "no";
	}
	else if(opName.equals("discover")){ // right now assume
					    // that this is valid only for networks.
	    if(!(mo1 instanceof com.adventnet.nms.topodb.Network))
		return "null";
	    if(!(mo2 instanceof com.adventnet.nms.topodb.Network))
		return "null";
	    Network n1 = (Network) mo1;
	    Network n2 = (Network) mo2;
	    if(areTheyEqual(n1.getDiscover(), n2.getDiscover()))
		return "yes";
	    else
		return "no";
	}else if ( opName.equals("status")){
		if (mo1.getStatus() == mo2.getStatus())
			return "yes";
		else 
			return "no";

       }else if (opName.equals("pollInterval")){
		if (mo1.getPollInterval() == mo2.getPollInterval())
			return "yes";
		else
			return "no";
	}else if (opName.equals("statusPollEnabled")){
		if (mo1.getStatusPollEnabled() == mo2.getStatusPollEnabled())
			return "yes";
		else
			return "no";

	}
	else
	    return "null";
    }
    
    /**
     * True when both flags are the same.
     */
    private boolean areTheyEqual(boolean b1, boolean b2){
	if(b1 == true && b2 == true)
	    return true;
	else if(b1 == false && b2 == false)
	    return true;
	else
	    return false;
    }

    /**
     * Manages or unmanages a node and each of its interfaces in one transaction.
     */
    public void setManagedAll(Node n, boolean manage)throws RemoteException, NmsStorageException, 
				     UserTransactionException{
	if (n == null)
	    return;

	try{
	    transactionApi.begin();
	} catch(javax.transaction.SystemException se){
	    throw new UserTransactionException(se.getMessage(), se);
	} catch(javax.transaction.NotSupportedException nse){
	    // ignored
	}

	try{
	    PureServerUtils.backUpInProcess();

	    
	    setManaged(n, manage);
	    
	    Enumeration interfaces = n.getIpaddrs().elements();
	    while(interfaces.hasMoreElements()){
		String interfaceIp = (String) interfaces.nextElement();
		String intf = specialKeyTable.get(interfaceIp+"Special");
		setManaged(intf, manage);
	    }


	    transactionApi.commit();
	    
	}catch(NmsStorageException dbe){
	    transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+n.getName()+dbe.getMessage());
	    throw dbe;
	} catch ( RollbackException re ) {
        	throw new UserTransactionException(re.getMessage(),re);
        } catch ( UserTransactionException  ute ) {
		throw ute;
      	} catch ( HeuristicRollbackException hre ) {
              throw new UserTransactionException(hre.getMessage(),hre);
        } catch ( HeuristicMixedException hme ) {
                throw new UserTransactionException(hme.getMessage(),hme);
        } catch ( SystemException se ) {
                throw new UserTransactionException(se.getMessage(),se);
        } catch(Exception e){
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setManagedAll for node ")+n,e);
	    transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+n.getName()+e.getMessage());
	}

    }

    /**
     * Manages or unmanages a network, its nodes and its interfaces in one transaction.
     */
    public void setManagedAll(Network n, boolean  manage)throws RemoteException, NmsStorageException,
				    UserTransactionException{
	if (n == null)
	    return;

	try{
	    transactionApi.begin(-1);
	} catch(javax.transaction.SystemException se){
	    throw new UserTransactionException(se.getMessage(), se);
	} catch(javax.transaction.NotSupportedException nse){
	    // ignored
	}
	try{

	    PureServerUtils.backUpInProcess();

	    setManaged(n, manage);
	    
	    Enumeration nodes = n.getNodes().elements();
	    while(nodes.hasMoreElements()){
		String nodeIp = (String) nodes.nextElement();
		setManaged(nodeIp, manage);
	    }
	    Enumeration interfaces = n.getIpaddrs().elements();
	    while(interfaces.hasMoreElements()){
		String interfaceIp = (String) interfaces.nextElement();
		// Look up the interface by its special key
		String intf = specialKeyTable.get(interfaceIp+"Special");
		setManaged(intf,
			   manage);
	    }
	    transactionApi.commit();
	}catch(NmsStorageException dbe){
	    transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+n.getName()+dbe.getMessage());
	    throw dbe;
	} catch ( RollbackException re ) {
                throw new UserTransactionException(re.getMessage(),re);
        } catch ( UserTransactionException  ute ) {
                throw ute;
        } catch ( HeuristicRollbackException hre ) {
              throw new UserTransactionException(hre.getMessage(),hre);
        } catch ( HeuristicMixedException hme ) {
                throw new UserTransactionException(hme.getMessage(),hme);
        } catch ( SystemException se ) {
                throw new UserTransactionException(se.getMessage(),se);
        } catch(Exception e){
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setManagedAll for network ")+n,e);
	    transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+n.getName()+e.getMessage());
	}
    }

    /**
     * Starts or stops the net watch of the network according to its
     * discover flag.
     */
    private void startStopDiscovery(Network n) {

	// Starts the network's watch with a copy of its interface list when discover is on, stops it
	// otherwise.
	if (dbsvr == null){
	    return;
	}
	if(n == null){
	    return;
	}
	
	
	if (n.getDiscover()){ 
            Vector ipaddrs = new Vector(); 
            if (n.getIpaddrs() != null){ 
		ipaddrs = (Vector) n.getInterfacesList().clone();
            }
            dbsvr.startNetWatch(n.getName(),n.getNetmask(),null,ipaddrs
				,n.getDomainName());

	} else {            
	    dbsvr.stopNetWatch(n.getName(),true);
	}	
    }	


    /**
     * Sets the discover flag of the network with the given name to b
     * and starts or stops its discovery. Returns true if the flag
     * was changed.
     */
    public boolean setDiscover(String name, boolean b)
	throws RemoteException, NmsStorageException, 
	UserTransactionException {
 	
	// Returns true only when the flag changed and the change was written.
	PureServerUtils.backUpInProcess();

	boolean returnCode = false;

	Network  network = null;
	try{

	    ManagedObject mo = checkOut(name, this.getLockTimeout());

	    if(mo == null){
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No such network found -")+name, 2);
		return false;
	    }

	    // A non-network is released and refused.
	    if(!(mo instanceof Network)){
		unlock(mo);
		return false;
	    }

	    network = (Network) mo;
	} catch ( TimeoutException te ) {
	    NmsLogMgr.TOPOERR.fail((NmsUtil.GetString("Timeout Exception while checking out object in setDiscover ")+name+" "+te), null);
            return false; 
        } 	catch ( NmsStorageException  nse ) { 
	    throw nse;
        } catch ( UserTransactionException  ute ) {
	    throw ute;
        } catch ( Exception e ){
	    NmsLogMgr.TOPOERR.fail((NmsUtil.GetString("Exception while checking out object in setDiscover for Network. No such network object. ")+name+" "), e); 
	    return false;
	}

	
	// Only managed elements can be discovered.
	if(!network.getManaged() && b){
	    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network ")+network.getName()+NmsUtil.GetString(" has to be managed . Only then can we start discovery "), 2);
	    unlock(network);
	    return false;
	}
	
	if(!areTheyEqual(network.getDiscover(), b)){
	    Properties oldProperties = network.getProperties();
	    ManagedObject oldObject =(ManagedObject) network.clone();
	    try{
		network.setDiscover(b);
		
		if(b== true){
		    network.setDiscoveryStatus(2);
		}else{
		    network.setDiscoveryStatus(4);
		}


		// Written without a transaction of its own; the lock is released before discovery is
		// started or stopped.
		comapi.updateObject(network);
	       
		unlock(network);
		startStopDiscovery(network);

		Vector v = new Vector();
		v.addElement(network);
		v.addElement(oldObject);
		notifier.notify("Discover Update",v);
		CvcMaintainer.update("list", "Update", network.getKey(), oldProperties, network.getProperties());
		
		returnCode = true;
		
            } catch(NmsStorageException dbe){
		NmsLogMgr.TOPOERR.fail((NmsUtil.GetString("Storage Exception while updating in setDiscover for Network ")+network.getKey()), dbe);
		throw dbe;
	    } catch(UserTransactionException ute){
		throw ute;
	    } catch(Exception e){
		NmsLogMgr.TOPOERR.fail((NmsUtil.GetString("Exception while updating in setDiscover for Network ")+network.getKey()+" "), e);
		returnCode = false;
            } finally {
		unlock(network);
	    }
	    return returnCode;
	}
	
	unlock(network);
	return returnCode;
    }

    public void doStatusPoll(String moname)
	throws RemoteException, NmsStorageException,UserTransactionException  
    {

	// Reads the object and asks it to poll its status; unknown names do nothing.
	PureServerUtils.backUpInProcess();

	ManagedObject mo = getByName(moname);
	if(mo!= null)
	    mo.pollStatus();
    }


    /**
     * The most critical status that childrenStatus holds for the named interfaces (severities
     * without criticality left out), or the special-purpose severity when it holds none: the
     * status a node or network takes from its interfaces.
     */
    int getMostCriticalStatus(Vector interfaceNames) throws NmsStorageException, UserTransactionException {
	SeverityInfo sev = SeverityInfo.getInstance();
	// The special-purpose severity means "nothing found": the first real value replaces it, later
	// ones only when compare ranks them higher.
	int worst = sev.getSpecialPurposeSeverity();
	for (int i = 0; interfaceNames != null && i < interfaceNames.size(); i++) {
	    String status = childrenStatus.get((String) interfaceNames.elementAt(i));
	    if (status == null) {
		continue;
	    }
	    int value = Integer.parseInt(status);
	    // With stored "3" and "5" and compare ranking 5 above 3, the result is 5; severities with
	    // no criticality are skipped.
	    if (!sev.isNoCriticality(value) && (worst == sev.getSpecialPurposeSeverity() || sev.compare(value, worst) > 0)) {
		worst = value;
	    }
	}
	return worst;
    }

    /*
     * Puts an entry into the childrenStatus hashtable
     */
    void updateIfStatusMin(String key, int status) 
       	throws  NmsStorageException,UserTransactionException{
	
	// The value replaces any earlier entry under the key.
	childrenStatus.put(key, new Integer(status).toString());	
    }


    /**
     * Must be called before initializeTransientFields, which builds the license checker and bulk
     * handler from comapi.
     */
    void setDBConn(CommonTopoAPI dbsvr) {
	this.comapi = dbsvr;
    }

    /**
     * Adds in setup mode; the second flag skips the seed-file discovery check for networks.
     */
    public String addObject(ManagedObject mo, boolean transactionStarted) throws RemoteException, NmsStorageException,
	    UserTransactionException{
        return addObject(mo, transactionStarted, true);
    }

    /**
     * Returns a message: the success text, "already exists", or a reason for refusal. Other object
     * kinds are written and announced at once; interfaces, networks and nodes are written first
     * and then given their follow-up below.
     */
    public String addObject (ManagedObject mo,boolean flag,boolean setupMode)throws RemoteException ,NmsStorageException,UserTransactionException {
	if (mo == null) {
	    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot add ManagedObject: Object passed is null"),2);
	    return(null);
	}
        PureServerUtils.backUpInProcess();
	try {
            // A license refusal deletes every interface listed under the object's name and
            // rethrows the error.
            isLicenseOkay(mo);
        }catch (WLANLicenseError e) {
            Vector allNodesOfApp=getInterfacesOfNode(mo.getName());
            for(int i=0;i<allNodesOfApp.size();i++) {
               ManagedObject mobj=getByName((String)allNodesOfApp.elementAt(i));
               deleteObject(mobj); 
            }
             NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot add ManagedObject " + mo.getName() + " : " +e.getMessage()),2);
			throw e;
        }
        // The marker property is removed so it is not stored; a missing one reads as false.
        boolean writeToSeedFile = Boolean.valueOf(mo.removeUserProperty("<writeToSeedFile>")).booleanValue();  
	if(mo.getName() != null ) {
	  String displayName = mo.getDisplayName();
	  mo.setName(mo.getName().trim());
	  mo.setDisplayName(displayName);
	}
        // Unmanaged objects start with unknown status.
        if(!mo.getManaged()) {
	    mo.setStatus(SeverityInfo.getInstance().getUnknown());
        }
	// Check for ManagedObject presence  
	if (isManagedObjectPresent (mo.getKey())) {
	  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" ManagedObject ")+mo.getKey() +
                                     NmsUtil.GetString(" already exists . Cannot add ") , null);
	    return(mo.getKey() + " " +NmsUtil.GetString("Already Exists in the database"));
	}
	// Objects other than nodes, networks and interfaces are stored and announced here directly
	if (!(mo instanceof Node) && !(mo instanceof Network) && !(mo instanceof IpAddress)) {
	    try {
    		transactionApi.begin();
            }catch (SystemException ex) {
                	throw new UserTransactionException (ex.getMessage(),ex);
            }catch (NotSupportedException ex) {
	    }
	    try {
	    comapi.addObject(mo);
	    dbObjects.addElement(mo.getKey());
	    licenseCheck.incrementDeviceCounter(mo);
	    transactionApi.commit();
	    }
	    catch(NmsStorageException ex) {
		   NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding ManagedObject ")+mo.getKey()+" ",ex);
		   transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ") + mo.getName() +ex.getMessage());
		   throw ex;
           }catch (RollbackException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (HeuristicRollbackException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (HeuristicMixedException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (SystemException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
                }catch (UserTransactionException ex) {
                                	throw ex;
              }catch (Exception ex) {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding ManagedObject ")+mo.getKey()+" ",ex);
		    transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ") + mo.getName() +ex.getMessage());
		    return NmsUtil.GetString("Database Exception occured while adding ") + mo.getName();
            }
	    Vector dat = new Vector();
	    dat.addElement (mo);
	    dat.addElement (null);
	    notifier.notify ("Added", dat);
	    genInfoEvent(mo.getType() + " Object Added to Database", mo);
	    return(mo.getKey() + " " + NmsUtil.GetString("Successfully Added to Database") + " ");
	}
            // DHCP processing with no old copy can park other objects that hold the same IP.
            if(mo instanceof TopoObject && ((TopoObject)mo).getIsDHCP())
                {
                    doDHCPProcessing((TopoObject) mo,null);
                }

    // An interface is stored under its address key plus "Special", and the address key joins the
    // interface list.
    if(mo instanceof IpAddress) {
        String topoKey =  getRealKey(((IpAddress)mo).getIpAddress(),((IpAddress) mo).getDomainName(), mo.getOwnerName());
        try{
    	    transactionApi.begin();
            }catch (SystemException ex) {
                    throw new UserTransactionException (ex.getMessage(),ex);
                }catch (NotSupportedException ex) {
            }
		   try {
			   comapi.addObject(topoKey+"Special",mo);
			   interfaces.addElement (topoKey);
			   transactionApi.commit();
		   }
		   catch(NmsStorageException ex) {
			   NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while addinsg Ifc Object ")+mo.getKey()+" ", ex);
			   transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ") + mo.getName() +ex.getMessage());
			   throw ex;
           }catch (RollbackException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (HeuristicRollbackException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (HeuristicMixedException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (SystemException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
                }catch (UserTransactionException ex) {
                                	throw ex;
              }catch (Exception ex) {
			   NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding Ifc Object ")+mo.getKey()+" ", ex);
			   transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ") + mo.getName() +ex.getMessage());
			   return NmsUtil.GetString("Database Exception occured while adding Ifc ") + mo.getName();		
		   }
    }


	if (mo instanceof Network) {
	    String realAddr = WatchUtil.getNetAddr(((TopoObject)mo).getIpAddress(),((TopoObject)mo).getNetmask());
	    if(realAddr != null) {
		((TopoObject)mo).setName(NetWatchUtil.getRealName(realAddr,((TopoObject)mo).getDomainName()));
   		((TopoObject)mo).setIpAddress(realAddr);

	    Vector netVec = getNetworks();
	    Enumeration enu = netVec.elements();
	    while (enu.hasMoreElements()) {
        	String key = (String)enu.nextElement();
        	Network nw = getNet(key);
		if(nw == null) {
		  continue;
		}
		if(nw.getIpAddress().equals(((TopoObject)mo).getIpAddress())) {
		  continue;
		}	
        	if (WatchUtil.inNet(((TopoObject)mo).getIpAddress(),nw.getIpAddress(),nw.getNetmask())) {  
		    ((Network)mo).setParentNetwork (nw.getName()); 
		    ((Network)mo).setParentNetmask (nw.getNetmask());
		    nw.getSubNets().addElement(((TopoObject)mo).getName());
		    nw.getSubNetMasks().addElement(((TopoObject)mo).getNetmask());
		    nw = (Network)lockAndUpdateObjectProp(nw.getKey(),nw.getProperties(),false);
		}
		if(WatchUtil.inNet(nw.getIpAddress(),((TopoObject)mo).getIpAddress(),((TopoObject)mo).getNetmask())) {
		    nw.setParentNetwork(((TopoObject)mo).getName());
		    nw.setParentNetmask(((TopoObject)mo).getNetmask());
		    ((Network)mo).getSubNets().addElement(nw.getName());
		    ((Network)mo).getSubNetMasks().addElement(nw.getNetmask());
		    nw = (Network) (lockAndUpdateObjectProp(nw.getKey(),nw.getProperties(),false)); 
       		}
    	    }
	    }
	    if(((TopoObject)mo).getIpAddress().equals("0.0.0.0") || 
               ((Network)mo).getNetmask().equals("0.0.0.0")) {
               return(mo.getKey() + " "+NmsUtil.GetString("Object Not Added: Invalid Address"));
	    }
	
	    // Unless the flag is set, the seed settings must allow discovery for this network.
	    if (!flag && !DBServer.api.isNetDiscoveryEnabled(mo.getName())) {
		  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Discovery disabled for ")+mo.getKey()+NmsUtil.GetString(" in seed file hence Network not added"), null);
		  Object[] arguments = new Object[]{mo.getKey()};
                  return MessageFormat.format(NmsUtil.GetString(" Discovery disabled for {0} in seed file hence Network not added"),arguments);
	    }
	    try {
    		transactionApi.begin();
            }catch (SystemException ex) {
                	throw new UserTransactionException (ex.getMessage(),ex);
            }catch (NotSupportedException ex) {
	    }
	    try {
	    comapi.addObject(mo, true);
	    networks.addElement (getRealKey(((TopoObject)mo).getName(),mo.getOwnerName()));
	    transactionApi.commit();
	    }
	    catch(NmsStorageException ex) {
		   NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding NW Object ")+mo.getKey()+" ",ex);
		   transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ") + mo.getName() +ex.getMessage());
		   throw ex;
           }catch (RollbackException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (HeuristicRollbackException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (HeuristicMixedException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (SystemException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
                }catch (UserTransactionException ex) {
                                	throw ex;
              }catch (Exception ex) {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding NW Object ")+mo.getKey()+" ",ex);
		    transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ") + mo.getName() +ex.getMessage());
		    return NmsUtil.GetString("Exception occured while adding Network ") + mo.getName();
            }
	    
	    Vector nodesList = new Vector();
	    Vector nets = ((Network)mo).getInterfacesList();
	    nodesList = (Vector)nets.clone();
	    if(dbsvr != null ) {
		// When asked, the network is written to the seed data with its domain and mask.
		if(writeToSeedFile) {
		    DBServer.api.getInNets().addElement(((TopoObject)mo).getIpAddress());
                    if(((TopoObject)mo).getDomainName() != null) 
                       DBServer.api.getDomainNames().put(((TopoObject)mo).getIpAddress(),((TopoObject)mo).getDomainName());
		    DBServer.api.getNetmasks().addElement(((TopoObject)mo).getNetmask());
		    DBServer.api.dumpAllSeedInfo();
		    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network  "+mo.getName()+
                                          " entries are added into  seed file"),2);
		}	
		// Inside a transaction the watch is started with an extra false argument and the network
		// cached, so commit sets the watcher's addition flag and rollback stops the watch.
		if (mo.getManaged() && ((Network)mo).getDiscover()) {
			if(NmsUtil.relapi.isInTransaction())
                        {
			dbsvr.startNetWatch(((TopoObject)mo).getName(),((TopoObject)mo).getNetmask(),
						null,nodesList,false, ((TopoObject)mo).getDomainName()); 
			if(networkDiscoveryHandler == null)
                        networkDiscoveryHandler=new NetworkDiscoveryHandler(transactionApi);
                        networkDiscoveryHandler.cacheObject((Network)mo);
			}else {
			dbsvr.startNetWatch(((TopoObject)mo).getName(),((TopoObject)mo).getNetmask(),
						null,nodesList, ((TopoObject)mo).getDomainName()); 
			}
		}	
	    }
	}
	    // A node is written and listed inside one transaction.
	    if (mo instanceof Node) {
	    try {
    		transactionApi.begin();
	    }
	    catch (SystemException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
            }catch (NotSupportedException ex) {
	    }
	    try {
	    comapi.addObject(mo);
	    nodes.addElement (mo.getKey());
	    transactionApi.commit();
	    }
	    catch(NmsStorageException ex) {
		   NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding Node Object ")+mo.getKey()+" ",ex);
		   transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ") + mo.getName()+ ex.getMessage());
		   throw ex;
           }catch (RollbackException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (HeuristicRollbackException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (HeuristicMixedException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
              }catch (SystemException ex) {
                                throw new UserTransactionException (ex.getMessage(),ex);
                }catch (UserTransactionException ex) {
                              		throw ex;
              }catch(Exception ex) {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding Node Object ")+mo.getKey()+" ",ex);
		    transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ") + mo.getName() +ex.getMessage());
		    return NmsUtil.GetString("Exception occured while adding Node ") + mo.getName();
            }
	    }
	    
	// Nodes, networks and interfaces that got this far are listed in dbObjects and counted for the
	// license.
	dbObjects.addElement(mo.getKey());
        licenseCheck.incrementDeviceCounter(mo);

	// Interfaces get their status entry, nodes their network check, networks their info event.
	if (mo instanceof IpAddress) {
	    addInterface (mo);
	}
	else if (mo instanceof Node)  {
	    addSetupNode(mo,setupMode);
	}
	else if (mo instanceof Network) {
	    addNet (mo);
	}
	else {
  	    genInfoEvent("Object Added to Database", mo);
	}

	Vector dat = new Vector();
	dat.addElement (mo);
	dat.addElement (null);	
	notifier.notify ("Added", dat);
	

	return( NmsUtil.GetString("Successfully Added to Database"));
    }


    /**
     * Adds with the network discovery flag on.
     */
    public String addNode(ManagedObject mo,boolean isExists, boolean ipLayer) throws RemoteException,NmsStorageException,UserTransactionException {
	return addNode(mo,isExists,ipLayer,true);
    }

    /**
     * Extends NmsStorageException, so callers that catch storage failures also catch license
     * failures. It keeps a reference to the TopoDB that raised it.
     *
     * Extends NmsStorageException so license refusals pass through the existing throws clauses.
     */
    public static class WLANLicenseError extends NmsStorageException
    {
        /**
         * Holds the store that raised the refusal; it is not serialized.
         */
        private final transient TopoDB topoDB;

        public WLANLicenseError(TopoDB db, String s) {
            this(db,s,null);
        }
        public WLANLicenseError(TopoDB db, String s,Exception e) {
              super(s,e);
              topoDB = db;
        }
    }

/**
	  * Any object that needs to add a node to the database can make a
	  * call to this method. This method takes a ManagedObject and creates
	  * internal Objects corresponding to the ManagedObject and adds it to the database.
          * This method updates the NetWatcher and SetupNode when a node is added.
          *<br>
          * @param newobj   The ManagedObject instance representing the node that is to be added
          * @param forceAdd This indicates that the node is to be added to the database although the status is unknown 
          * @param ignoreUnreachable  This determines whether the node is still added when discovery reports it
          *                           as unreachable.
          * @param discoverNet This is a boolean given by the API user to determine if the network to which this node
          *                     belongs is to be discovered.
          * <br>
	  * @return message  A message describing the result of the addition.

	  */

public String addNode(ManagedObject newobj, boolean forceAdd, boolean ignoreUnreachable,
                      boolean discoverNet) throws RemoteException, NmsStorageException, UserTransactionException
{
	// Adds a node through a discovery run on a temporary watcher, then its primary interface, then
	// links both to the parent network. Each refusal raises an input event, removes the watcher
	// and returns a message.
	if ( newobj == null )
        {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot add Node: Object passed is null"),2);
            return null;
        }
        PureServerUtils.backUpInProcess();

        // The marker is removed from the node; when it reads "true" the node is written to the
        // seed data at the end.
        boolean removeSeedFile = Boolean.valueOf(newobj.removeUserProperty("<writeToSeedFile>"));
	Object object = null;
	SeverityInfo sInfo = SeverityInfo.getInstance();
	// Input events carry the name of the info severity.
	String info = sInfo.getName(sInfo.getInfo());
	SeverityIterator sevIt = sInfo.getIterator();
	sevIt.moveToHighest();
	
        if ( !(newobj instanceof Node) )
        {
            return (newobj.getKey()+" "+NmsUtil.GetString("Not An Instance Of Node"));
        }
        else
        {
            if ( ! ((TopoObject)newobj).getManaged() )
            {
                ((TopoObject)newobj).setStatus(sInfo.getUnknown());
            }
            boolean netWatcherCreated = false;
            // need to create a netwatcher for pulling the nodes
            String netAddr = WatchUtil.getNetAddr(((TopoObject)newobj).getIpAddress(), ((TopoObject)newobj).getNetmask());
            String netKey = NetWatchUtil.getRealName(netAddr,((TopoObject)newobj).getDomainName());

            Network net;
            synchronized(this)
            {
                // The parent network key adds the owner; a missing network is created, filtered
                // and added, and an owned network is then known by its key.
                net = getNet(getRealKey(netKey,((TopoObject)newobj).getOwnerName()));
                if(net == null)
                {
                    net = new Network(netKey,((TopoObject)newobj).getNetmask(),((TopoObject)newobj).getDomainName());
                    net.setDiscover(discoverNet);
                    if(DBServer.enableParentSP == false)
                    {
                        net.setStatusPollEnabled(false); 
                    }
                    Network filteredNet = (Network)DBServer.filterList.applyFilters(net,this);
                    if(filteredNet != null)
                    {
                        addObject(filteredNet,forceAdd);
                        if (!((filteredNet.getOwnerName() == null)))
                        {
                            netKey = filteredNet.getKey();
                        }
                    }
                }

            }

            NetWatcher netWC = null;

            // netWC starts null, so a temporary watcher is built and removed again on each exit.
            if(netWC == null)
            {
                String message = NmsUtil.GetString(" Network is Unmanaged. Creating NetWatch without initiating discovery")+((TopoObject)newobj).getKey();
                NmsLogMgr.TOPOUSER.log(message,3);
                netWC = new NetWatcher(DBServer.api,netKey,((TopoObject)newobj).getNetmask(),((TopoObject)newobj).getDomainName());
                netWatcherCreated = true;
            }
            String comm = ((TopoObject)newobj).getCommunity();
            String ip = ((TopoObject)newobj).getIpAddress();

            if (comm != null)
            {
                if (!comm.equals("null") && !comm.equals("FETCH_FROM_SEED_FILE"))
                {
                    netWC.seed_communs.put(ip, comm);
                }
            }


	
            // For a non-DHCP node, an interface already stored for its IP means the node exists,
            // so the add stops.
            if( !(((Node)newobj).getIsDHCP()))
            {
                // look up the interface to check whether the node already exists
                IpAddress ifAddr = null;

                if(newobj.getOwnerName() == null)
                {
                    ifAddr = getInterface(ip);
                }
                else
                {
                    ifAddr = getInterface(ip+newobj.getOwnerName());
                }
                if(ifAddr != null)
                {
                    String message = NmsUtil.GetString("Node already exists in the database");
                    genInputEvent("Topology", message, info, ((Node)newobj).getKey(), (((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                    if (netWatcherCreated == true)
                    {
                        DBServer.api.removeNetWatcher(netWC);
                    }
                    return message;
                }
            }

            SetupNode snp = (SetupNode) netWC.getNetWatcherClient();
            if(snp == null)
            {
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Could not initiate device discovery in addNode() for ") + netWC.getNet(), null);
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return NmsUtil.GetString("Could not initiate device discovery in addNode");
            }
            if(((TopoObject)newobj).getSnmpport() != -1)
            {
                netWC.snmp_port.put(ip,String.valueOf(((Node)newobj).getSnmpport()));
            }
            if (((Node) newobj).getVersion().equals("v3"))
            {
                netWC.snmp_user_name.put(ip,String.valueOf(((Node)newobj).getUserName()));
                netWC.snmp_context_name.put(ip,String.valueOf(((Node)newobj).getContextName()));
            }
            Boolean frc = new Boolean(forceAdd);
            // A node named "unnamed_object" takes the DNS name of its address.
            if(((TopoObject)newobj).getName().equals("unnamed_object"))
                ((TopoObject)newobj).setName(NetWatchUtil.getDNSName(((TopoObject)newobj).getIpAddress(),((TopoObject)newobj).getNetmask(),((TopoObject)newobj).getDomainName()));
            // The update result picks the outcome: 0 discovered, 1 or 2 refused by seed or
            // filters, 3 unreachable (accepted only when ignoreUnreachable), 4 access point limit,
            // 5 switch limit; others go on to store the node.
            int update = snp.update(ip, frc.booleanValue(), true);
            if(update == 0 )
            {
                // Node is added to the database
                netWC.discovered_nodes.addElement(ip);
            }
            else if(update == 2 || update == 1)
            {
                Object obj[] = {WatchUtil.getIP((((Node)newobj).getName()))}; 
                String message = MessageFormat.format(NmsUtil.GetString(" Cannot Add This Node {0}. <BR> Check Seed File Configuration And Discovery Filters"),obj);
                NmsLogMgr.TOPOERR.fail(message, null);
                genInputEvent("Topology", message, info, ((Node)newobj).getKey(), (((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return message;
            }
            else if((update == 3) && !ignoreUnreachable)
            {
                String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+NmsUtil.GetString(" Node not reachable ");
                NmsLogMgr.TOPOERR.fail(message, null);
                genInputEvent("Topology", message, info, ((Node)newobj).getKey(),(((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return message;
            }
            else if(update == 4)
            {
                Object obj[] = {String.valueOf(licenseCheck.apMaxLimit)};
                String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+"<BR>"+
                                 MessageFormat.format(NmsUtil.GetString("This Edition of WiFiManager supports only {0} Access Points"),obj)+"<BR>"+
                                 NmsUtil.GetString("Number of Device count exceeded the allowed Max Limit") ;
                NmsLogMgr.TOPOERR.fail(message, null);
                genInputEvent("Topology", message, info, ((Node)newobj).getKey(),(((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return message;
            }
            else if(update == 5)
            {
                Object obj[] = {String.valueOf(licenseCheck.switchMaxLimit)};
                String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+"<BR>"+
                                 MessageFormat.format(NmsUtil.GetString("This Edition of WiFiManager supports only {0} Wireless Switches"),obj)+"<BR>"+
                                 NmsUtil.GetString("Number of Device count exceeded the allowed Max Limit");
                NmsLogMgr.TOPOERR.fail(message, null);
                genInputEvent("Topology", message, info, ((Node)newobj).getKey(),(((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return message;
            }
            else
            {
                try
                {
                    object = comapi.getObject(newobj.getKey());
                }
                catch(NmsStorageException dbexc)
                {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting node object from database in addNode ") + newobj.getKey() + " ", dbexc);
                    if (netWatcherCreated == true)
                    {
                        DBServer.api.removeNetWatcher(netWC);
                    }
                    throw dbexc;
                }
                catch(UserTransactionException ute)
                {
                    throw ute;
                }
                catch(Exception e)
                {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting node object from database in addNode ") + newobj.getKey() + " ", e);
                    if (netWatcherCreated == true)
                    {
                        DBServer.api.removeNetWatcher(netWC);
                    }
                    return NmsUtil.GetString("Database Exception occured while adding Node ")+((Node)newobj).getKey();
                }

                // A node not yet stored gets the criticality just before the highest, its SNMP
                // flag from its class, and its network and address in its lists.
                if(object == null)
                {
                    // Node is not yet added to the internaldB
                    sevIt.moveToHighest();
                    ((TopoObject)newobj).setStatus(sevIt.getPreviousCriticality());
                    if((TopoObject)newobj instanceof SnmpNode)
                    {
                        ((TopoObject)newobj).setIsSNMP(true);
                    }
                    else
                    {
                        ((TopoObject)newobj).setIsSNMP(false);
                    }
                    if(!((Node)newobj).getParentNets().contains(netKey))
                    {
                        ((Node)newobj).getParentNets().addElement(netKey);
                    }
                    String key = NetWatchUtil.getRealName(((TopoObject)newobj).getIpAddress(),((TopoObject)newobj).getDomainName());
                    if(!((Node)newobj).getIpaddrs().contains(key))
                    {
                        ((Node)newobj).getIpaddrs().addElement(key);
                    }
                    // We are applying filters here so that ManagedObject is added to the database only if it passes the filters and should not be added in case other than then.
                    object = DBServer.filterList.applyFilters((TopoObject)newobj,this);
                    if(object == null)
                    {
                        String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+NmsUtil.GetString(" Check Applied Filters ");
                        NmsLogMgr.TOPOERR.fail(message, null);
                        genInputEvent("Topology", message, info,((Node)newobj).getKey(),(((TopoObject)newobj).getKey()),(((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                        if (netWatcherCreated == true)
                        {
                            DBServer.api.removeNetWatcher(netWC);
                        }
                        return message;
                    }
                    else
                    {
                        if(!(((ManagedObject)object).getManaged()))
                        {
                            ((ManagedObject)object).setStatus(sInfo.getUnknown());
                        }
			try
			{
                            transactionApi.begin();
			}
			catch(SystemException sys)
			{
			    throw new UserTransactionException(sys.getMessage(),sys);
			}
			catch(NotSupportedException nspt)
                        {
                        }

                        try
                        {
                            comapi.addObject((ManagedObject)object);
                            dbObjects.addElement(((ManagedObject)object).getKey());
                            licenseCheck.incrementDeviceCounter((TopoObject)newobj);

                            netWC.discovered_nodes.addElement(ip);
                            transactionApi.commit();
                        }
			catch(NmsStorageException dbexc)
			{
			    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding Ifc Object in addNode ") + newobj.getKey() + " ", dbexc);
                            if (netWatcherCreated == true)
                            {
                                DBServer.api.removeNetWatcher(netWC);
                            }
			    transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ") +
						    newobj.getName()+dbexc.getMessage());
			    throw dbexc;
			}
                        catch(RollbackException rollExc)
                        {
                            if (netWatcherCreated == true)
                            {
                                DBServer.api.removeNetWatcher(netWC);
                            }
                            throw new UserTransactionException(rollExc.getMessage(),rollExc);
                        }
                        catch(HeuristicRollbackException hre)
                        {
                            throw new UserTransactionException(hre.getMessage(),hre);
                        }
                        catch(HeuristicMixedException hme)
                        {
                            throw new UserTransactionException(hme.getMessage(),hme);
                        }
                        catch(SystemException se)
                        {
                            throw new UserTransactionException(se.getMessage(),se);
                        }
                        catch(UserTransactionException ute)
                        {
                            if (netWatcherCreated == true)
                            {
                                DBServer.api.removeNetWatcher(netWC);
                            }
                            throw ute;
                        }
			catch(Exception e)
			{
			    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding Ifc Object in addNode ") + newobj.getKey() + " ", e);
                            if (netWatcherCreated == true)
                            {
                                DBServer.api.removeNetWatcher(netWC);
                            }
			    transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ") +
						    newobj.getName()+e.getMessage());
			    return NmsUtil.GetString("Database Exception occured while adding Node ")+
						     newobj.getName();
			}
                        genInfoEvent("Added Node to Database",(ManagedObject)object);
                        Vector vector = new Vector();
                        vector.addElement((ManagedObject)object);
                        vector.addElement(null);
                        notifier.notify("Added",vector);
                    }
                }

                // Now Add the Interface Object
                // Here we need to again do a fetch from the db to see if the interface is
                // there in the database before adding
                IpAddress obj = null;
                // The node's primary interface is looked up by its IP, plus the owner when one is
                // set.
                if(((Node)newobj).getOwnerName() == null)
                {
                    obj = getInterface(((TopoObject)newobj).getIpAddress());
                }
                else
                {
                    obj = getInterface(((TopoObject)newobj).getIpAddress()+((Node)newobj).getOwnerName());

                }

                if(obj == null)
                {
                    // Interface is not yet added to the internaldB
                    IpAddress addobj = null;
                    if(((TopoObject)newobj).getIsSNMP())
                    {
                        addobj = new SnmpInterface(((Node)newobj).getIpAddress(),((Node)newobj).getNetmask(),((Node)newobj).getDomainName());
                    }
                    else
                    {
                        addobj = new IpAddress(((Node)newobj).getIpAddress(),((Node)newobj).getNetmask(),((Node)newobj).getDomainName());
                    }
                    ((ManagedObject)addobj).setOwnerName(newobj.getOwnerName());

                    // The interface takes the node's properties without the fields that describe
                    // the node itself.
                    Properties tmpProp = newobj.getProperties();
                    tmpProp.remove("name");
                    tmpProp.remove("isNode");
                    tmpProp.remove("isInterface");
                    tmpProp.remove("type");
                    tmpProp.remove("classname");
                    tmpProp.remove("isSNMP");
                    ((ManagedObject)addobj).setProperties(tmpProp);


			
			
                    // Without an owner, the parent node is the real name of the address's DNS
                    // name; with an owner, the node's key.
                    if(addobj.getOwnerName() == null)
                    {
                        addobj.setParentNode(NetWatchUtil.getRealName(WatchUtil.getDNSName(((TopoObject)newobj).getIpAddress()),((TopoObject)newobj).getDomainName()));
                    }
                    else
                    {
			
                        addobj.setParentNode(newobj.getKey());
                    }
                    addobj.setParentNet(netKey);
                    sevIt.moveToHighest();
                    addobj.setStatus(sevIt.getPreviousCriticality());

                    // Apply filters
                    ManagedObject interfaceObject = DBServer.filterList.applyFilters(addobj,this);

                    if(interfaceObject == null)
                    {
                        String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+NmsUtil.GetString(" Check Applied Filters ");
                        NmsLogMgr.TOPOERR.fail(message, null);
                        genInputEvent("Topology", message, info,((Node)newobj).getKey(),((Node)newobj).getKey(),((Node)newobj).getKey(),((Node)newobj).getWebNMS());
                        if (netWatcherCreated == true)
                        {
                            DBServer.api.removeNetWatcher(netWC);
                        }
                        return message;
                    }
                    else
                    {
                        // if tester is max change it
                        String maxTestr = interfaceObject.getTester();
                        // A "max" tester becomes "snmpping" for SNMP interfaces and "ping" for
                        // others.
                        if("max".equals(maxTestr))
                        {
                            if(((TopoObject)interfaceObject).getIsSNMP())
                            {
                                interfaceObject.setTester("snmpping");
                            }
                            else
                            {
                                interfaceObject.setTester("ping");
                            }

                        }
                    }
                    if(interfaceObject != null)
                    {
                        addObject(interfaceObject);
                    }
                    String key = getRealKey(addobj.getIpAddress(),addobj.getDomainName(),addobj.getOwnerName());
                    if(!net.getIpaddrs().contains(key))
                        net.getIpaddrs().addElement(key);
                }
                else
                {
                    String key = getRealKey(obj.getIpAddress(),obj.getDomainName(),obj.getOwnerName());
                    if(!net.getIpaddrs().contains(key))
                        net.getIpaddrs().addElement(key);
                }
            }

            // need to keep the nodelist and interface list in sync
            String key = getRealKey(((Node)newobj).getIpAddress(),((Node)newobj).getDomainName(),((Node)newobj).getOwnerName());
            if(!net.getIpaddrs().contains(key))
                net.getIpaddrs().addElement(key);
            if(!net.getNodes().contains(newobj.getKey()))
            {
                net.getNodes().addElement(newobj.getKey());
            }
            Properties newProps = new Properties();
            newProps.put("NodeList",net.getProperties().get("NodeList"));
            newProps.put("InterfaceList",net.getProperties().get("InterfaceList"));
			
            // Only the node and interface lists are written, through a checkout and locked update
            // of the network.
            net = (Network)lockAndUpdateObjectProp(net.getKey(),newProps,false);
			
           
            if (netWatcherCreated == true)
            {
                DBServer.api.removeNetWatcher(netWC);
            }
            
            // record the node in the seed file when requested
            if (removeSeedFile && (dbsvr != null))
            {
                if(DBServer.api.seed != null)
                {
                	if(net != null && discoverNet != net.getDiscover()) {
                                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" While adding a Node "+newobj.getName()+", ParentNetwork discovery is not affected by discoveryflag: "+discoverNet+"  as parent Network is already discovered. "),2);
                        }

                    String tmpStr = WatchUtil.getNetAddr(((TopoObject)newobj).getIpAddress(), ((TopoObject)newobj).getNetmask());
                    DBServer.api.seed.inNodes.addElement(((TopoObject)newobj).getIpAddress());
                    DBServer.api.seed.nodemasks.addElement(((TopoObject)newobj).getNetmask());

                    if (tmpStr != null)
                    {
                        if((String)DBServer.api.seed.discoverParentNet.get(tmpStr)== null)
                        {
                            DBServer.api.seed.discoverParentNet.put(tmpStr,(new Boolean(discoverNet)).toString());
                        }
                        if(((TopoObject)newobj).getDomainName()!=null && !((TopoObject)newobj).getDomainName().equalsIgnoreCase("null") && DBServer.api.seed.getDomainNames()!= null)
                            DBServer.api.seed.getDomainNames().put(tmpStr,((TopoObject)newobj).getDomainName());
                    }

                    if (((TopoObject)newobj).getCommunity() != null)
                    { 
                        if (!((TopoObject)newobj).getCommunity().equals("null"))
                        {
                            Hashtable nodeComs = (Hashtable) DBServer.api.seed.netCommuns.get(tmpStr);
                            if (nodeComs == null)
                            {
                                nodeComs = new Hashtable();
                            }
                            nodeComs.put(((TopoObject)newobj).getIpAddress(),((TopoObject)newobj).getCommunity());
                            DBServer.api.seed.netCommuns.put(tmpStr,nodeComs);
                        }
                    }

                    if(((TopoObject)newobj).getSnmpport() != -1)
                    {
                        Hashtable snmpHash = (Hashtable) DBServer.api.seed.snmpport.get(tmpStr);
                        if(snmpHash == null)
                        {
                            snmpHash = new Hashtable();
                        }
                        snmpHash.put(((TopoObject)newobj).getIpAddress(),String.valueOf(((TopoObject)newobj).getSnmpport()));
                        DBServer.api.seed.snmpport.put(tmpStr,snmpHash);
                    }
                    DBServer.api.dumpAllSeedInfo();
                    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Node "+newobj.getName()+" entries are added into the seed file "),2);
                }
            }

            return " "+NmsUtil.GetString("Successfully Added to Database")+" ";
        }
    }

/**
 *  This method gets the Properties of an object given the object key
 * @param key -  Key of the object whose properties is to be found
 * @return This method returns the object properties
 */

 public Properties getPropertiesOfObject( String key) throws RemoteException,NmsStorageException,UserTransactionException
{
    // Returns null for unknown keys.
    ManagedObject obj = getByName(key);
    if( obj == null )
    {
        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No such topoobject ")+key,2);
        return null;
    }
    else
    {
        return(obj.getProperties());
    }
}

/**
 * This method gets list of keys of all managed objects safely from db.
 * @return A Vector containing the keys of all managed objects present in database
 */

public Vector getCompleteList()throws RemoteException,NmsStorageException,UserTransactionException
{
        Vector vect = new Vector();
        // Capacity is set to the list size plus 50 before copying.
        vect.ensureCapacity(dbObjects.size() + 50);
        Enumeration el = dbObjects.elements();
        while(el.hasMoreElements())
        {
            String obj;
            try
            {
                obj = (String)el.nextElement();
                vect.addElement(obj);
            }
            catch(Exception e)
            {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getList: Invalid DB object. ")+e,2);
                continue;
            }
        }
        return vect;
    }


    public DBVector getDbObjects()throws RemoteException
    {
        // Gives the live list, not a copy.
        return dbObjects;
    }

    private boolean checkProp(String a,String s2)
    {
	// The pattern goes second: checkString(value, pattern).
	return NmsUtil.checkString(s2,a);
    }
   
	
/**
  * forces default version of saveState on  DBVectors, DBHashtables and 
  * any Database methods used by TopoDB, ClientTopoDB and ComTopoDB.
  */
public void saveTopoDBState() throws RemoteException
{
    // Saves each key list and table; the serial store is saved too when storage is not relational.
    dbObjects.saveState();
    interfaces.saveState();	
    nodes.saveState();
    networks.saveState();
    specialKeyTable.saveState();
    childrenStatus.saveState();
    if(!comapi.isDB)
    {
        comapi.comtoser.saveState();
    }
}
/**
 *  This method locks the object for updation.
 */

public ManagedObject lock(ManagedObject obj, int typ, int time) throws RemoteException,TimeoutException
{
    // typ is not used; getLockObjectId takes a write lock. With time -1 the object comes back
    // unchanged.
    if(obj == null)
    {
        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("null argument to lock ManagedObject"), null);
	return null;
    }
    if(time == -1)
        return obj;
    else
        obj.setLockId(getLockObjectId(obj.getName(),time));
    return obj;
}

	public void unlock(ManagedObject mo) throws RemoteException
	{
		if(mo == null)
		{
			return;
		}
		// Releases the lock id carried on the object, under its key.
		this.unlock(mo.getLockId(), mo.getKey());
	}

	public boolean checkWritePermission(ManagedObject mo) throws RemoteException
	{
		LockableObject lo ;
		// No lock entry for the key gives false.
		lo = (LockableObject)comlock.getLockObject(mo.getKey());
		if(lo == null)
		{
			return false;
		}
		return lo.checkWritePermission(mo.getLockId());
	}

	public int getCurrentLockType(ManagedObject mo) throws RemoteException
	{
		LockableObject lo ;
		// No lock entry for the key gives -1.
		lo = (LockableObject)comlock.getLockObject(mo.getKey());
		if(lo == null)
		{
			return -1;
		}
		return lo.getCurrentLockType(mo.getLockId());
	}

	public void clearLockForObject(String key, int lockId) throws RemoteException
	{
		LockableObject lo = null;
		lo = (LockableObject)comlock.getLockObject(key);
		if(lo != null)
		{
			// The key's entry is dropped once no lock is left on it.
			lo.clearLock(lockId);
			if (!lo.isAnyLockPresent())
			{
				comlock.removeLockObject(key);
			}
		}
	}

	public Vector getObjects(String type, java.util.Properties filters)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getObjects(type,filters);
	}

	/**
	 * For a managed object, works out the status from its tester and, when it differs from the
	 * given status, sets it on the stored copy and raises a status event; nothing is written.
	 */
	public void pollStatus(java.util.Properties properties)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		PureServerUtils.backUpInProcess();
		String managed = properties.getProperty("managed");
		String nodestatus = properties.getProperty("status");
		String name = properties.getProperty("name");
		String domainName= properties.getProperty("ownerName");
		boolean man = false;
		int status=0;
		int clr=0;
		try
		{
			man = (new Boolean(managed)).booleanValue();
		}
		catch(Exception e){}
		if(man)
		{
			try
			{
				status = Integer.parseInt(nodestatus);
			}
			catch(Exception e){}
			clr = checkStatus(properties);
			if(status != clr)
			{
				// The key joins the name and the "ownerName" value with getRealKey.
				ManagedObject mo = this.getByName(getRealKey(name,domainName));
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getting the ")+name+
									NmsUtil.GetString(" from db for status update ")+status+" "+clr,1);
				mo.setStatus(clr);
				this.genEvent("Status Update", mo);
			}
		}
	}

	/** Status Polling function
	*/
	protected int checkStatus(java.util.Properties properties)
		throws RemoteException
	{
		// Returns checkObjStatus's result; the special-purpose value comes back for an object with
		// no tester.
		int clr;
		String nodestatus = properties.getProperty("status");
		String name = properties.getProperty("name");

		int status = -1;
		try
		{
			status = Integer.parseInt(nodestatus);
		}
		catch(Exception e){}

		//Only ping and snmp ping testers are handled.
		clr = checkObjStatus(properties);
		int unscheduled = SeverityInfo.getInstance().getSpecialPurposeSeverity();
		if(clr == unscheduled)
		{
			return unscheduled;
		}
		return clr;
	}

	/** Status Polling function.
	*/
	int checkObjStatus(java.util.Properties properties)
	{
		// Works out a status from the properties: "ping" and "snmpping" testers probe the address;
		// any other tester gives clear and no tester gives the special-purpose severity.
		SeverityInfo sev = SeverityInfo.getInstance();
		SeverityIterator it = sev.getIterator();

		String tester = properties.getProperty("tester");
		String ipaddr = properties.getProperty("ipAddress");

		String portstr =properties.getProperty("snmpport");
		String community = properties.getProperty("community");
		String uClass = properties.getProperty("uClass");

		// Port 161 is the default; an unparsable "snmpport" keeps it.
		int port = 161;
		try
		{
			port = Integer.parseInt(portstr);
		}
		catch(Exception e){}

		if (tester == null)
		{
			return sev.getSpecialPurposeSeverity();
		}
		if(tester.equals("ping"))
		{
			if(Ping.ping(ipaddr,NmsUtil.getStatusPollPingRetries()))
			{
				return sev.getClear();
			}
			it.moveToHighest();
			return it.getPreviousCriticality();
		}
		else if(tester.equals("snmpping"))
		{
			// A non-default port is used as given; port 161 is passed as 0.
			if(port != 161)
			{
				if(sping.snmpping(ipaddr, community, port, NmsUtil.getStatusPollSnmpRetries()))
				{
					return sev.getClear();
				}
				it.moveToHighest();
				return it.getPreviousCriticality();
			}
			else
			{
				//Here port is given to be zero.
				if(sping.snmpping(ipaddr, community, 0, NmsUtil.getStatusPollSnmpRetries())) //no I18n
				{
					return sev.getClear();
				}
				it.moveToHighest();
				return it.getPreviousCriticality();
			}
		}
		return sev.getClear();
	}


	public boolean setAutoCommit(boolean flag) throws RemoteException,SQLException
	{
		return comapi.setAutoCommit(flag);
	}

	public String getNameByKey(String key)
				throws NmsStorageException, UserTransactionException
	{
		// Key is the address key; the name is stored under it plus "Special".
		return comapi.getNameByKey(key+"Special");
	}

	public int getNumObjects()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		// Counts come from the cached key lists, not from a database query.
		return dbObjects.size();
	}

	public int getNumNetworks()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return networks.size();
	}

	public int getNumNodes()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return nodes.size();
	}

	public int getNumInterfaces()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return interfaces.size();
	}

	public ResultSet query(String sel) throws NmsStorageException, UserTransactionException
	{
		return comapi.query(sel);
	}

	public ResultSet[] query(String sel,String keycolname) throws NmsStorageException, UserTransactionException
	{
		return comapi.query(sel,keycolname);
	}

	public void execute(String cmd) throws NmsStorageException, UserTransactionException
	{
		comapi.execute(cmd);
		return;
	}

	public java.util.Properties getNodeProperties(String name)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getNodeProperties(name);
	}

	public Vector getNodesOfNetwork(String networkName)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getNodesOfNetwork(networkName);
	}

	public Vector getInterfacesOfNode(String nodeName)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getInterfacesOfNode(nodeName);
	}

	public Vector getInterfacesOfNetwork(String networkName)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getInterfacesOfNetwork(networkName);
	}

	public Vector getIpAddressesOfNetwork(String networkName)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.comtorel.getIpAddressesOfNetwork(networkName);
	}

	public boolean addNodeToTopoDB(String ipAddr,String netmask)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
    	PureServerUtils.backUpInProcess();
		if(ipAddr == null)
		{
			return false;
		}
		if(netmask == null)
		{
	    	netmask = "255.255.255.0";                   //no i18n
		}
		else if(WatchUtil.getAddrArray(netmask) == null)
		{
			return false;
		}

		Node newnode = new Node();
		String name = ipAddr;
		// The node is named from the DNS name of the address and the domain of its network.
		name = WatchUtil.getDNSName(name);

		String domainName =  NetWatchUtil.getDomainNameFromNetwork(ipAddr,
										netmask);
		String realname = NetWatchUtil.getRealName(name,domainName);
		newnode.setDomainName(domainName);
		newnode.setName(realname);
		newnode.setIpAddress(NetWatchUtil.getIP(newnode.getName(),
				newnode.getDomainName()));
		if((WatchUtil.getAddrArray(newnode.getIpAddress())) == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("The Node's IP address is unavailable : ")
									 + ipAddr, null);
			return false;
		}
		if((newnode.getIpAddress().trim().equals("")) ||
				newnode.getIpAddress().equals("0.0.0.0"))
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid IP address for Node : ")
									 + ipAddr, null);
			return false;
		}
		newnode.setNetmask(netmask);
		newnode.setCommunity("public");     //no i18n
		newnode.setManaged(true);           //no i18n
		newnode.setIsSNMP(true);
		try
		{
			return this.addNode(newnode);
		}
		catch(NmsStorageException e)
		{
			throw e;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception ee)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding node to TopoDB : ") +
						 ipAddr + NmsUtil.GetString(" "), ee);
			return false;
		}
	}

	/**
	 * Same as the two-argument form, with the caller's community and SNMP port, and success read
	 * from the returned message.
	 */
	public boolean addNodeToTopoDB(String ipAddr,String netmask, String community, int port)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		if(ipAddr == null)
		{
			return false;
		}
		if(netmask == null)
		{
	    	netmask = "255.255.255.0";                   //no i18n
		}
		else if(WatchUtil.getAddrArray(netmask) == null)
		{
			return false;
		}

		Node newnode = new Node();
		String name = ipAddr;
		name = WatchUtil.getDNSName(name);

		String domainName =  NetWatchUtil.getDomainNameFromNetwork(ipAddr,
										netmask);
		String realname = NetWatchUtil.getRealName(name,domainName);
		newnode.setDomainName(domainName);
		newnode.setName(realname);
		newnode.setIpAddress(NetWatchUtil.getIP(newnode.getName(),
								newnode.getDomainName()));
		if((WatchUtil.getAddrArray(newnode.getIpAddress())) == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("The Node's IP address is unavailable : ")
									 + ipAddr, null);
			return false;
		}
		if((newnode.getIpAddress().trim().equals("")) ||
				newnode.getIpAddress().equals("0.0.0.0"))
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid IP address for Node : ") + ipAddr,
					null);
			return false;
		}
		newnode.setNetmask(netmask);
		newnode.setCommunity(community);     //no i18n
		newnode.setManaged(true);           //no i18n
		newnode.setIsSNMP(true);
		newnode.setSnmpport(port);
		try
		{
			String str= addNode(newnode,false,true);

			if((str == null) || (str.trim().indexOf(NmsUtil.GetString("Successfully Added to Database")) == -1))
			{
				return false;
			}
			return true;
		}
		catch(NmsStorageException e)
		{
			throw e;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception ee)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding node to TopoDB : ") +
					 ipAddr, ee);
			return false;
		}
	}
	/**
	 * Finds the interface for the address key and its node. A node with more than one interface
	 * loses only that interface; otherwise the node is deleted with its children.
	 */
	public boolean removeNodeFromTopoDB(String ipAddr)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
    	PureServerUtils.backUpInProcess();
		if(ipAddr == null)
		{
			return false;
		}
		String name = this.getNameByKey(ipAddr);

		if(name == null)
		{
			return false;
		}
		IpAddress iface = null;
		Node node = null;

		try
		{
			iface = (IpAddress)this.checkOut(name, this.getLockTimeout());
			if(iface == null)
			{
				return false;
			}

			ManagedObject object = this.checkOut(iface.getParentNode(), this.getLockTimeout());

			if(object == null)
			{
				this.unlock(iface);
				return false;
			}
			if(!(object instanceof Node))
			{
				this.unlock(iface);
				this.unlock(object);
				return false;
			}
			node = (Node)object;
			if(node.getIpaddrs().size() > 1)
			{
				// The node's lock is released and the interface deleted with checkLock, using the
				// interface's own lock.
				this.unlock(node);
				return this.deleteObject(iface, false, true);
			}
			else
			{
				this.unlock(iface);
				return this.deleteObject(node,true,true);
			}
		}
		catch(TimeoutException e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out interface / node in removeNodeFromTopoDB : ") +
				 iface + " "+node, e);
			return false;
		}
		catch(NmsStorageException e2)
		{
			throw e2;
		}
		catch(UserTransactionException e2)
		{
			throw e2;
		}
		catch(Exception ee)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while checking out interface / node in removeNodeFromTopoDB : ") +
				iface + " "+node, ee);
			return false;
		}
		finally
		{
			this.unlock(iface);
			this.unlock(node);
		}
  	}

	/**
	 * Removes each address in turn and returns true whatever each removal gives.
	 */
	public boolean removeNodesFromTopoDB(String[] nodes)
                                       throws RemoteException,NmsStorageException, UserTransactionException
	{
    	    if((nodes == null) || (nodes.length == 0))
	    {
    			return false;
        }
        for(int i=0;i<nodes.length;i++)
	    {
			removeNodeFromTopoDB(nodes[i]);
        }
	return true;
	}

	/**
	 * Only stored keys can be put in groups.
	 */
	public boolean setGroupsForMO(String moName,
			String[] groupNames, boolean state)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		PureServerUtils.backUpInProcess();
		if(!dbObjects.contains(moName))
		{
			return false;
		}
		try
		{
			return comapi.setGroupsForMO(moName,groupNames,state);
		}
		catch(NmsStorageException e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in setGroupsforMO "),  e);
			throw e;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e2)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupsforMO "),  e2);
			return false;
		}
	}

	/**
	 * Unknown keys give null.
	 */
	public String[] getGroupNamesOfMO(String mName)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		if(!dbObjects.contains(mName))
		{
			return null;
		}
		try
		{
			return comapi.getGroupNamesOfMO(mName);
		}
		catch(NmsStorageException e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in setGroupNamesOfMO "),  e);
			throw e;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e2)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupNamesOfMO "),  e2);
			return null;
		}
	}

	public Vector getGroupNames()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getGroupNames();
	}

	public Vector getMembersOfGroup(String groupName)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getMembersOfGroup(groupName);
	}

	public boolean removeMOFromGroup(String[] group,String groupName)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		PureServerUtils.backUpInProcess();
		try
		{
			return comapi.removeMOFromGroup(group,groupName);
		}
		catch (NmsStorageException ee)
		{
			throw ee;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in removeMOFromGroup "),  e);
			return false;
		}
	}

	public boolean setGroupForMembers(String[] groups,
		String toGroup)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		PureServerUtils.backUpInProcess();
		try
		{
			return comapi.setGroupForMembers(groups,toGroup);
		}
		catch(NmsStorageException ee)
		{
			throw ee;
		}
		catch( UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupForMembers "),  e);
			return false;
		}
	}

	public boolean setAddressRangeToDiscover(String SAddr, String EAddr,String netMask,String domainName)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		String additionalName=null;
		return setAddressRangeToDiscover(SAddr,EAddr,netMask,domainName,additionalName);
	}

    /**
     * Adds an address range to a network's discovery. A stored network must have a watcher:
     * discovery is stopped, the range added, excluded addresses inside it freed, and discovery
     * restarted. A network not stored is added with the range.
     */
    public boolean setAddressRangeToDiscover(String start,String end,String inNet,String netmask,String suffix)
        throws RemoteException, NmsStorageException, UserTransactionException
	{
        PureServerUtils.backUpInProcess();
		if(!checkParams(start,end,NetWatchUtil.truncateDomainName(inNet,suffix),netmask))
			return false;

		long a_start=WatchUtil.getAddrLong(start);
		long a_end=WatchUtil.getAddrLong(end);

		if(a_start>a_end)
			return false;

		if(networks.contains(inNet))
		{
			Network net= getNet(inNet);
			if(net==null)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Strange and impossible case in TopoDB : networks contains the network ")+inNet+NmsUtil.GetString(" but database doesn't."),null);
				return false;
			}
			// network already present in TopoDB, so stop discovery and restart it ...
			NetWatcher nw=(DBServer.api.getNetWatcher(inNet));

			// No watcher means the network is unmanaged, and the range is refused.
			if(nw==null)// no watcher means the network is unmanaged
			{
				Object args[]={inNet};
				DiscoveryAPI.println(MessageFormat.format(NmsUtil.GetString("Network {0} is unmanaged :Cannot setAddressRangeToDiscover for unmanaged networks"), args));
				return false;
			}

			dbsvr.stopDiscovery(inNet);

			Vector vstart=DBServer.api.getStartval(inNet);
			Vector vend=DBServer.api.getEndval(inNet);

			if(vstart==null || vend==null)
			{
				vstart=new Vector();
				vend=new Vector();
			}

			vstart.addElement(start);
			vend.addElement(end);

			if(!(DBServer.api.getInNets()).contains(inNet))
			{
				DBServer.api.getInNets().addElement(inNet);
				DBServer.api.getNetmasks().addElement(netmask);
			}

			DBServer.api.getStartval().put(inNet,vstart);
			DBServer.api.getEndval().put(inNet,vend);

			// Check if there are any nodes to be excluded which fall in addr range and remove 'em ..
			if(nw.getOutNodes()!=null && nw.getOutNodes().size()>0)
			{
				for(long i=a_start;i<=a_end;i++)
				{
					String addr=WatchUtil.convertAddr(i);
					if(nw.getOutNodes().contains(addr))
					{
						nw.getOutNodes().removeElement(addr);
						nw.getOutNodeMasks().removeElement(netmask);
					}
				}
			}
			// The watcher starts from the network's current interface list.
			nw.discovered_nodes=net.getInterfacesList();
			dbsvr.startDiscovery(inNet,net.getNetmask(),null,suffix);
		}
		else // network not present in TopoDB .. add it now
		{
			// A new network is added only when the seed settings allow its discovery.
			if(!DBServer.api.isNetDiscoveryEnabled(inNet))
				return false;
			try
			{
				Vector vstart=DBServer.api.getStartval(inNet);
				Vector vend=DBServer.api.getEndval(inNet);
				if(vstart==null || vend==null)
				{
					vstart=new Vector();
					vend=new Vector();
				}
				vstart.addElement(start);
				vend.addElement(end);
				DBServer.api.getInNets().addElement(inNet);
				DBServer.api.getNetmasks().addElement(netmask);
				DBServer.api.getStartval().put(inNet,vstart);
				DBServer.api.getEndval().put(inNet,vend);

				Network net= new Network(inNet,netmask, suffix);
				net.setManaged(true);
				if(!(DBServer.enableParentSP))
					net.setStatusPollEnabled(false);
				
				ManagedObject mo=DBServer.filterList.applyFilters((ManagedObject)net,this);
				if(mo!=null)
					addObject(mo);
			}
			catch(NmsStorageException nse)
			{
				throw nse;
			}
			catch(UserTransactionException ute)
			{
				throw ute;
			}
			catch(Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding network ")+inNet+NmsUtil.GetString(" : ")+e,e);
				return false;
			}
		}

		// The seed data is written out after either path.
		DBServer.api.dumpAllSeedInfo();
		return true;
	}

	public boolean removeAddressRangeToDiscover(String start,String end,String inNet,String netmask) 
            throws RemoteException,NmsStorageException,UserTransactionException
	{
        return removeAddressRangeToDiscover(start,end,inNet,netmask,null);
	}

    /**
     * Removes an address range from a stored network's discovery and restarts it. Addresses in no
     * configured range are excluded on the watcher; an overlap with a configured range trims or
     * drops that range.
     */
    public boolean removeAddressRangeToDiscover(String start,String end,String inNet,String netmask,String suffix) 
            throws RemoteException,NmsStorageException,UserTransactionException
	{
        PureServerUtils.backUpInProcess();
		if(!checkParams(start,end,NetWatchUtil.truncateDomainName(inNet,suffix),netmask))
			return false;

		if(!networks.contains(inNet)) // network not available in topodb
			return false;

		NetWatcher nw=(DBServer.api.getNetWatcher(inNet));

		if(nw==null)// no watcher means the network is unmanaged
		{
			DiscoveryAPI.println(NmsUtil.GetString("Network ")+inNet+NmsUtil.GetString(" is unmanaged :Cannot removeAddressRangeToDiscover for unmanaged networks"));
			return false;
		}

		long a_start=WatchUtil.getAddrLong(start);
		long a_end=WatchUtil.getAddrLong(end);

		if(a_start>a_end)
			return false;

		String preStart=null,preEnd=null;
		int count=-1;
		Vector vstart=DBServer.api.getStartval(inNet);
		Vector vend=DBServer.api.getEndval(inNet);

		if(vstart==null || vend==null)
		{
			vstart=new Vector();
			vend=new Vector();
		}

		// Finds the first address in the range that starts or ends a configured range, and the
		// range it belongs to.
		for(long i=a_start;i<=a_end;i++)
		{
			String addr=WatchUtil.convertAddr(i);
			if(vstart.contains(addr))
			{
				preStart=addr;
				count=vstart.indexOf(addr);
				preEnd=vend.elementAt(count).toString();
				break;
			}
			else if(vend.contains(addr))
			{
				preEnd=addr;
				count=vend.indexOf(addr);
				preStart=vstart.elementAt(count).toString();
				break;
			}
		}
		// No configured range matched, so every address in the range goes on the exclusion list.
		if(preStart==null && preEnd==null) //not an initially discovered range
		{
			dbsvr.stopDiscovery(inNet);
			/* These addresses must be added to NetWatcher's out nodes 
			* list (if they are not already present) so that while searching for
			* nodes, NetWatcher does not search those addresses.
			*/
			for(long i=a_start;i<=a_end;i++)
			{
				String addr=WatchUtil.convertAddr(i);
				if(!nw.getOutNodes().contains(addr))
				{
					nw.getOutNodes().addElement(addr);
					nw.getOutNodeMasks().addElement(netmask);
				}
			}

			Network net=getNet(inNet);
			nw.discovered_nodes=net.getInterfacesList();
			dbsvr.startDiscovery(inNet,net.getNetmask(),null,suffix);
			DBServer.api.dumpAllSeedInfo();
			return true;
		}
		long pre_a_start=WatchUtil.getAddrLong(preStart);
		long pre_a_end=WatchUtil.getAddrLong(preEnd);
		// A found range that does not overlap gives false.
		if(pre_a_start>a_end || pre_a_end<a_start) // no overlap with the found range
		{
			return false;
		}
		dbsvr.stopDiscovery(inNet);
		// The removed range covers the found one: each address is excluded and the found range
		// dropped.
		if(a_start<pre_a_start && a_end>pre_a_end) // new range completely encloses old range
		{
			/* Exclude the addresses in the NetWatcher object and
			* drop the old range from the start and end values.
			*/
			for(long i=a_start;i<=a_end;i++)
			{
				String addr=WatchUtil.convertAddr(i);
				if(!nw.getOutNodes().contains(addr))
				{
					nw.getOutNodes().addElement(addr);
					nw.getOutNodeMasks().addElement(netmask);
				}
			}
			vstart.removeElementAt(count);
			vend.removeElementAt(count);
			DBServer.api.getStartval().put(inNet,vstart);
			DBServer.api.getEndval().put(inNet,vend);
			DBServer.api.dumpAllSeedInfo();
			return true;
		}
		else if(a_start<pre_a_start && a_end<pre_a_end) // new range overlaps the beginning of the old range
		{
			vstart.setElementAt(end,count);
			DBServer.api.getStartval().put(inNet,vstart);
		}
		else if(a_start>=pre_a_end || a_end<=pre_a_end)
		{
			for(long i=a_start;i<=a_end;i++)
			{
				String addr=WatchUtil.convertAddr(i);
				if(!nw.getOutNodes().contains(addr))
				{
					nw.getOutNodes().addElement(addr);
					nw.getOutNodeMasks().addElement(netmask);
				}
			}
		}
		else
		{
			// In other cases the found range's end moves to the removed range's start.
			vend.setElementAt(start,count);
			DBServer.api.getEndval().put(inNet,vend);
		}
		Network net=getNet(inNet);
		nw.discovered_nodes=net.getInterfacesList();
		dbsvr.startDiscovery(inNet,net.getNetmask(),null,suffix);
		DBServer.api.dumpAllSeedInfo();
		return true;
	}

	/**
	 * All four values must be addresses, and both ends must lie in the network.
	 */
	private boolean checkParams(String start,String end,String inNet,String netmask)
	{
		if(WatchUtil.getAddrArray(start)==null || 
			WatchUtil.getAddrArray(end)==null || 
			WatchUtil.getAddrArray(inNet)==null || 
			WatchUtil.getAddrArray(netmask)==null )
			{
				return false;
			}
		if(WatchUtil.inNet(start,inNet,netmask) && 
			WatchUtil.inNet(end,inNet,netmask))
			{
				return true;
			}
		return false;
	}

        /**
         * Adds each address with the given mask and returns true whatever each add gives.
         */
        public boolean addNodesToTopoDB(String[] ipAddresses,String netmask)
            throws RemoteException, NmsStorageException, UserTransactionException
	{
		for(int index=0;index<ipAddresses.length;index++)
			addNodeToTopoDB(ipAddresses[index],netmask);
		return true;
	}

        public boolean addNodesToTopoDB(String start,String end,String netmask)
            throws RemoteException, NmsStorageException, UserTransactionException
	{
		if(netmask==null)
			netmask="255.255.255.0";
		else
		{
			if(WatchUtil.getAddrArray(netmask)==null)
				return false;
		}
		String preNet=WatchUtil.getNetAddr(start,netmask);
		String curNet=WatchUtil.getNetAddr(end,netmask);

		if(!preNet.equals(curNet))
			return false;

		long a_start=WatchUtil.getAddrLong(start);
		long a_end=WatchUtil.getAddrLong(end);

		// Addresses that read as 0 are refused.
		if(a_start==0 || a_end==0)
			return false;

		if(a_start>a_end)
			return false;

		for(long i=a_start;i<=a_end;i++)
		{
			addNodeToTopoDB(WatchUtil.convertAddr(i),netmask);
		}
		return true;
	}

    public boolean addNetwork(String ipAddress,String netmask)
         throws RemoteException, NmsStorageException, UserTransactionException
    {
        Network net=null;
        PureServerUtils.backUpInProcess();
		if(netmask==null)
			netmask="255.255.255.0";
		else
		{
			if(WatchUtil.getAddrArray(netmask)==null)
				return false;
		}
		if(WatchUtil.getAddrArray(ipAddress)==null)
			return false;
		if(networks.contains(ipAddress)) // already present in DB
			return false;
		String suffix = NetWatchUtil.getDomainName(ipAddress);
		net= new Network(ipAddress,netmask,suffix);
		if(!(DBServer.enableParentSP))
			net.setStatusPollEnabled(false);

		ManagedObject mo=DBServer.filterList.applyFilters((ManagedObject)net,this);
		if(mo==null)
			return false;
		if(!addObject(mo))
			return false;

		if(!DBServer.api.getInNets().contains(ipAddress))
		{
			DBServer.api.getInNets().addElement(ipAddress);
			if (suffix != null)
				DBServer.api.getDomainNames().put(ipAddress,suffix);
			DBServer.api.getNetmasks().addElement(netmask);
			DBServer.api.dumpAllSeedInfo();
		}
		return true;
	}

	/**
	 * These settings go straight to the discovery API.
	 */
	public boolean changePollInterval(String networkID,int pollInterval)
	throws RemoteException
	{
		return DBServer.api.changePollInterval(networkID,pollInterval);
	}

	public boolean changeDiscInterval(String networkID,int discInterval)
	throws RemoteException
	{
		return DBServer.api.changeDiscInterval(networkID,discInterval);
	}

	public boolean changePingRetries(String networkID,int pingRetries)
	throws RemoteException
	{
		return DBServer.api.changePingRetries(networkID,pingRetries);
	}

	public boolean changeSnmpRetries(String networkID,int snmpRetries)
	throws RemoteException
	{
		return DBServer.api.changeSnmpRetries(networkID,snmpRetries);
	}

	/**
	 * Applies discovery settings from XML to the listed networks.
	 */
	public boolean setDiscoveryParameters(XMLNode xmlNode)
                throws RemoteException
	{
	        PureServerUtils.backUpInProcess();
		return DBServer.api.setDiscoveryParameters(networks,xmlNode);
	}

        /**
         * A change of schedule stops the watches and restarts them after the new settings are
         * applied.
         */
        public boolean setDiscoveryParameters(Properties props)
                throws RemoteException, NmsStorageException, UserTransactionException
        {
            PureServerUtils.backUpInProcess();
        	boolean rediscne = false;
        	if(props.get("DAY_OF_THE_MONTH")!=null 
        	    || props.get("HOUR")!=null 
        	    || props.get("DAY_OF_THE_WEEK")!=null ||
               props.get("REDISCOVER_INTERVAL")!=null )
        	{
        		rediscne = true;
        		stopNetWatch();
        	}
        	boolean ret = DBServer.api.setDiscoveryParameters(networks,props);
        	if(rediscne)
        		startNetWatch();
        	return ret;
       }

	public String getLocalNetworkAddrs()
	throws RemoteException
	{
		return DBServer.api.getLocalNetworkAddrs();
	}

	public Properties getDiscoveryParameters()
	throws RemoteException
	{
		return DBServer.api.getDiscoveryParameters();
	}

	public boolean dontDiscoverNetwork(String ipAddress,String netmask)throws RemoteException
	{
		return DBServer.api.dontDiscoverNetwork(ipAddress,netmask);
	}

	public boolean dontDiscoverNode(String ipAddress,String netmask)throws RemoteException
	{
		return DBServer.api.dontDiscoverNode(ipAddress,netmask);
	}

	public Hashtable getSeedFileParameters()throws RemoteException
	{
		return DBServer.api.getSeedFileParameters();
	}
	
        private String getRealKey(String key, String domainName)
        {
            if(domainName == null)
                return key;
            return key + "\t" + domainName;
        }
        
        /**
         * The address and domain form the real name, and the owner is then joined with a tab.
         */
        private String getRealKey(String ipAddress, String networkName, String networkDomain)
        {
            return getRealKey(NetWatchUtil.getRealName(ipAddress, networkName), networkDomain);
        }
        
        // strips the part after the tab from each key
        private Vector getPartialKey(Vector addrKeys) 
        {
            Vector result = new Vector();
            if(addrKeys == null)
                return null;
            for(int i=0; i<addrKeys.size(); i++)
                result.addElement(getPartialKey((String)addrKeys.elementAt(i)));
            return result;
        
        }
        
        /**
         * A tab at the very start is not taken as a separator, so such a key comes back unchanged.
         */
        private String getPartialKey(String addrKey)
        {
            int idx;
            if((idx = addrKey.indexOf("\t")) > 0)
                return addrKey.substring(0, idx).trim();
            return addrKey;
        }

        /**
         * Returns the trimmed part after the first tab, or null when there is none.
         */
        public String getOwnerKey(String addrKey)
        { 
            int idx;
            if((idx = addrKey.indexOf("\t")) > 0)
                return addrKey.substring(idx+1, addrKey.length()).trim();
            
            return null;
        }
    /*
	* Enables or disables logging of discovered topology data.
	*/
	public void setDisTopoLoggingMode(boolean mode)throws RemoteException
	{
		DBServer.api.setDisTopoLoggingMode(mode);
	}
	
	public void clearRouterBusyFlag()throws RemoteException{}
	
	public boolean registerTopoSubscriber(TopoSubscriber subscriber, String networkmask) 
            throws RemoteException
	{
	    return dbsvr.addTopoSubscriber(subscriber, networkmask);
	}
	
	public boolean deregisterTopoSubscriber(TopoSubscriber subscriber) throws RemoteException
	{
	    return dbsvr.removeTopoSubscriber(subscriber);
	}

    public void addTopoListener(TopoListener listener)
    {
        comapi.addTopoListener(listener);
    }

    public void removeTopoListener(TopoListener listener)
    {
        comapi.removeTopoListener(listener);
    }
    
    /**
     * Clears the flag when any of the server's local interfaces is missing from the interface
     * list.
     */
    private void updateIsLocalInterfacesDiscovered()
        throws NmsStorageException, UserTransactionException
    {
        String addr;
        Vector vals = DBServer.api.getServerDetails().getLocalInterfaces();
        for(Enumeration e=vals.elements();e.hasMoreElements();)
        {
         addr = (String)e.nextElement();
         if(!interfaces.contains(addr.toString()))
         {
          DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
          break;
         }
        }
    } 
    
    /**
     * Timeout used by each checkout in this class.
     */
    public int getLockTimeout()
    {
      return LOCK_TIMEOUT;
    }
    
    /**
     * Removes the interface and the node, when given, from the network's lists under the network's
     * lock; a missing network does nothing and a timeout is logged.
     */
    public void updateNetworkChildrenList(String nwKey, IpAddress addr,Node node) 
            throws RemoteException,NmsStorageException,UserTransactionException  
	{
		if(nwKey==null)
			return;
		Network net=null;
		try
		{
			net = (Network) checkOut(nwKey,getLockTimeout());
			if(net==null)
				return;
			if(addr!=null)
			{
                String realName = getRealKey(addr.getIpAddress(), addr.getDomainName(), addr.getOwnerName());
				if(net.getIpaddrs().contains(realName))
					net.getIpaddrs().removeElement(realName);
				comapi.updateNetworkIfcList(net);
			}
			if(node!=null)
			{
				if(net.getNodes().contains(node.getKey()))
					net.getNodes().removeElement(node.getKey());
				comapi.updateNetworkNodeList(net);
			}
			unlock(net);
		}
		catch(TimeoutException te)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the network object in updateNetwork children list ")+nwKey+" "+te,null);
			return;
		}
		catch(NmsStorageException nse)
		{
		    throw nse;
		}
		catch(UserTransactionException ute)
		{
		    throw ute;
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in updateNetwork children list "),e);
		}
		finally
		{
			unlock(net);
		}
		return;
	}


	/**
	 * Checks the object out, replaces its properties and updates it with the lock check on,
	 * keeping stored properties when isFromBulk is true. Timeouts, denied access and other
	 * failures give null; the lock is released in any case.
	 */
	public ManagedObject lockAndUpdateObjectProp(String key, Properties props, boolean isFromBulk) throws RemoteException,
													NmsStorageException, UserTransactionException
	{
		ManagedObject mo = null;
		try
		{
			mo = checkOut(key, getLockTimeout());
			if(mo == null)
			{
				return(null);
			}
			mo.setProperties(props);
			updateObject(mo, isFromBulk, true);
			return(mo);
		}
		catch(TimeoutException tex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the ManagedObject in LockAndUpdate Object Properties ")+key+" "+tex, null);
			return(null);
		}
		catch(AccessDeniedException aex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("AccessDenied Exception while updating the object in LockAndUpdate Object Properties ")+key+" "+aex, null);
			return(null);
		}
		catch(NmsStorageException nse)
		{
			throw nse;
		}
		catch(UserTransactionException uex)
		{
			throw uex;
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in LockAndUpdate Object Properties "), e);
			return(null);
		}
		finally
		{
			unlock(mo);
		}
	}

	/**
	 * Same as the key form for an object already in hand; it is locked with the default timeout
	 * first.
	 */
	public ManagedObject lockAndUpdateObjectProp(ManagedObject mo, boolean isFromBulk) throws RemoteException,
													NmsStorageException, UserTransactionException
	{
		if(mo == null)
		{
			return(null);
		}
		try
		{
			mo = lock(mo, LockableObject.WRITE_LOCK, getLockTimeout());
			if(mo == null)
			{
				return(null);
			}
			updateObject(mo, isFromBulk, true);
			return(mo);
		}
		catch(TimeoutException tex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the ManagedObject in LockAndUpdateObjectProp ")+mo.getKey()+" "+tex, null);
			return(null);
		}
		catch(AccessDeniedException aex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("AccessDenied Exception while updating the object in LockAndUpdateObjectProp ")+mo.getKey()+" "+aex, null);
			return(null);
		}
		catch(NmsStorageException nse)
		{
			throw nse;
		}
		catch(UserTransactionException uex)
		{
			throw uex;
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in LockAndUpdateObjectProp "), e);
			return(null);
		}
		finally
		{
			unlock(mo);
		}
	}

	/**
	 * Key is an address key as held in the interface list.
	 */
	public boolean isInterfacePresent(String key) throws NmsStorageException
	,UserTransactionException
	{
		if(key != null && interfaces.contains(key))
		{
			return true;
		}
		return false;
	}


	public boolean isNodePresent(String key) throws NmsStorageException
	,UserTransactionException
	{
		if(key != null && nodes.contains(key))
		{
			return true;
		}
		return false;
	}

	public boolean registerNotificationFilter(TopoNotificationFilter filter) throws RemoteException
	{
		return(DBServer.notreg.registerNotificationFilter(filter));
	}


	public boolean unregisterNotificationFilter(TopoNotificationFilter filter) throws RemoteException
	{
		return(DBServer.notreg.unregisterNotificationFilter(filter));
	}

	/**
	 * Asks the relational layer, not the cached lists.
	 */
	public boolean isManagedObjectPresent(String key) throws NmsStorageException
	,UserTransactionException
	{
		return(DBServer.comapi.comtorel.isManagedObjectPresent(key));
	}

	public String[] getMOClassHierarchy(String className)
	throws RemoteException, NmsStorageException, UserTransactionException
	{
		return(comapi.getMOClassHierarchy(className));
	}

	/**
	 * For a group being removed, takes all its members out of the group, but only when none of
	 * them is locked; a locked member raises a storage error.
	 */
	void updateGroupChildren(Object o) throws NmsStorageException, UserTransactionException
	{
		if (!((ManagedObject)o).getIsGroup())
		{
			return;
		}
		String[] groupChildren = ((ManagedObject)o).getGroupMembers();
		try
		{
			if(checkForLock(groupChildren))
			{
				comapi.removeMOFromGroup(groupChildren, ((ManagedObject)o).getKey());
			}
		}
		catch(NmsStorageException nse)
		{
			throw nse;
		}
		catch(UserTransactionException uex)
		{
			throw uex;
		}
		catch(Exception e)
		{
			throw (new NmsStorageException(e.toString(), e));
		}
	}

	/**
	 * Clears the parent key on each child of a container, writing each under its own lock.
	 */
	void updateContainerChildren(Object o)
	throws NmsStorageException, UserTransactionException, RemoteException
	{
		if (!((ManagedObject)o).getIsContainer())
		{
			return;
		}
		String[] containerChildren = ((ManagedObject)o).getChildrenKeys();

		if(containerChildren != null )
		{
			int sz = containerChildren.length;
			for(int i = 0; i < sz; i++)
			{
				ManagedObject childMo = null;
				try
				{
					childMo = checkOut(containerChildren[i], getLockTimeout());
					if(childMo != null)
					{
						childMo.setParentKey(null);
						comapi.updateObject(childMo);	
					}
				}
				catch(NmsStorageException nse)
				{
					throw nse;
				}
				catch(UserTransactionException uex)
				{
					throw uex;
				}
				catch(Exception e)
				{
					throw (new NmsStorageException(e.toString()+containerChildren[i], e));
				}
				finally
				{
					unlock(childMo);
				}
			}
		}
	}

	/**
	 * With "Add" the object joins each stored group named on it, and its group names are narrowed
	 * to those reached. With "Delete" it leaves each of them.
	 */
	void updateGroupParent(Object o,String action) throws NmsStorageException, UserTransactionException, RemoteException
	{
		String gname[] = ((ManagedObject)o).getGroupNames();
		if (gname == null )
		{
			return;
		}
		String key = ((ManagedObject)o).getKey();
		String strkey[] = new String[1] ; 
		strkey[0] = key;
		Vector tmpvec = new Vector();
		if(action.equalsIgnoreCase("Add"))
		{
			for(int i=0;i<gname.length;i++)
			{
				ManagedObject gmo = null;
				try
				{
					gmo = checkOut(gname[i], getLockTimeout());
					if(gmo == null || !gmo.getIsGroup())
					{
						continue;
					}
					gmo.addGroupMembers(strkey);
					comapi.updateObject(gmo);
				}
				catch(NmsStorageException nse)
				{
					throw nse;
				}
				catch(UserTransactionException uex)
				{
					throw uex;
				}
				catch(Exception e)
				{
					throw (new NmsStorageException(e.toString()+gname[i], e));
				}
				finally
				{
					unlock(gmo);
				}
				// Only groups that were checked out and are groups are kept; the rest are dropped
				// from the object.
				tmpvec.addElement(gname[i]);
			}
			if(tmpvec.size() > 0)
			{
				String tgname[] = new String[tmpvec.size()];
				tmpvec.copyInto(tgname);
				((ManagedObject)o).setGroupNames(tgname);
				comapi.setGroupsForMO(key,tgname,false);
			}
			else
			{
				((ManagedObject)o).removeGroupNames(gname);
			}
		}
		else if(action.equalsIgnoreCase("Delete"))
		{
			for(int i=0;i<gname.length;i++)
			{
				ManagedObject gmo = null;
				try
				{
					gmo = checkOut(gname[i], getLockTimeout());
					if(gmo == null || !gmo.getIsGroup())
					{
						continue;
					}
					if(comapi.removeMOFromGroup(strkey, gmo.getKey()))
					{
						gmo.removeGroupMembers(strkey);
						comapi.updateObject(gmo);
					}

				}
				catch(NmsStorageException nse)
				{
					throw nse;
				}
				catch(UserTransactionException uex)
				{
					throw uex;
				}
				catch(Exception e)
				{
					throw (new NmsStorageException(e.toString()+gname[i], e));
				}
				finally
				{
					unlock(gmo);
				}
			}
		}
	}

	/**
	 * With "Add" the object's container gains its key; with "Delete" it loses it. A parent that is
	 * not a stored container is cleared from the object.
	 */
	void updateContainerParent(Object o, String act) throws NmsStorageException, UserTransactionException, RemoteException
	{
		String containerParent = ((ManagedObject)o).getParentKey();
		String key = ((ManagedObject)o).getKey();
		boolean parentChecklock = false;
		ManagedObject parentMo = null;
		if(containerParent != null )
		{
			try
			{
				if (comapi.isObjectInMemory(containerParent))
				{
					parentMo = checkOut(containerParent, getLockTimeout());	    
					if (parentMo != null && parentMo.getIsContainer())
					{	
						parentChecklock = true;
					}
					else
					{
						((ManagedObject)o).setParentKey(null);
						unlock(parentMo);
					}
				}
				else
				{
					if(!isManagedObjectPresent(containerParent))
					{
						((ManagedObject)o).setParentKey(null);
					}
					checkForLock(containerParent);
				}
			}
			catch(NmsStorageException nse)
			{
				throw nse;
			}
			catch(UserTransactionException uex)
			{
				throw uex;
			}
			catch(Exception e)
			{
				throw (new NmsStorageException(e.toString()+containerParent, e));
			}
			finally
			{
				// A container parent stays locked until its children list is changed below.
				if(!parentChecklock)
				{
					unlock( parentMo);
				}
			}
		}
		// The parent is still locked here and is released once its child list is written in
		// memory.
		if( parentChecklock )
		{
			String[] children = parentMo.getChildrenKeys();
			String[] newChildren = null;
			boolean found = false;
			boolean isValChanged = false;
			if(act.equalsIgnoreCase("Add"))
			{
				if((children != null) && (children.length != 0))
				{
					for(int i=0;i<children.length;i++)
					{
						if(children[i] != null && children[i].equals(key))
						{
							found = true;
							break;
						}
					}
					if(!found)
					{
						// "Add" appends the key only when it is missing: children {a, b} plus c
						// give {a, b, c}.
						newChildren = new String[children.length + 1];
						for(int i=0;i<children.length;i++) 
						{
							newChildren[i] = children[i];
						}
						newChildren[children.length] = key;
						isValChanged = true;
					}
				}
				else
				{
					newChildren = new String[1];
					newChildren[0] = key;
					isValChanged = true;
				}
			}
			else if (act.equalsIgnoreCase("Delete"))
			{
				if((children != null) && (children.length != 0))
				{
					for(int i=0;i<children.length;i++)
					{
						if(children[i] != null && children[i].equals(key))
						{
							found = true;
							break;
						}
					}
					if(found)
					{
						// "Delete" rebuilds the array without the key: {a, b, c} minus b gives {a,
						// c}.
						newChildren = new String[children.length-1];
						int newpos = 0;
						for (int j = 0; j<children.length; j++)
						{
							if (!children[j].equals(key))
							{
								newChildren[newpos++] = children[j];
							}
						}
						isValChanged = true;
					}
				}
			}
			if( isValChanged )
			{
				parentMo.setChildrenKeys(newChildren);
				comapi.updateObjectInMemoryOnly(parentMo);
			}
			unlock(parentMo);
		}
	}

	/**
	 * Throws TimeoutException at the first key that has a lock entry, so nothing is changed when
	 * any of them is locked.
	 */
	boolean checkForLock(String[] keys) throws TimeoutException
	{
		String key;
		for(int i=0;i<keys.length;i++)
		{
			key = keys[i];
			if(comlock.get(key) != null) 
			{
				throw new TimeoutException(NmsUtil.GetString("object locked ")+keys[i]);	
			}
		}
		return(true);
	}

	/**
	 * Takes and at once releases the key's write lock, which waits for any current holder; keys
	 * with no entry return at once.
	 */
	void checkForLock(String key) throws NmsStorageException
	{
		LockableObject lobj = null;
		if(key == null)
		{
			return;
		}
		try
		{
			lobj = (LockableObject)comlock.getLockObject(key);
			if (lobj != null)
			{
				unlock(lobj.lock(LockableObject.WRITE_LOCK, getLockTimeout()), key);
			}
		}
		catch(Exception ne)
		{
			throw (new NmsStorageException(ne.toString(), ne));
		}
	}



	public String[] getMOHierarchyForClass(String className) 
	throws RemoteException, ClassNotFoundException
	{
		return(comapi.getMOHierarchyForClass(className));
	}

	public String[] getLockedObjectKeys() throws RemoteException
	{
		// Returns null when nothing is locked.
		if (comlock.size() == 0)
		{
			return(null);
		}
		String [] keys = new String[comlock.size()]; 
		int i = 0;
		Enumeration e = comlock.keys();
		String key;
		while (e.hasMoreElements())
		{
			key = (String) e.nextElement();
			keys[i++] = key;
		}
		return(keys);
	}
	
	/**
	 * Reloads each key list and childrenStatus from the database after a bulk change;
	 * specialKeyTable is not part of this reload.
	 */
	void clearObjectsFromCache() throws NmsStorageException,UserTransactionException
	{
		dbObjects.clearCache();
		dbObjects.restore();
		interfaces.clearCache();
		interfaces.restore();
		nodes.clearCache();
		nodes.restore();
		networks.clearCache();
		networks.restore();
		childrenStatus.clearCache();
		childrenStatus.restore();
	}

	/**
	 * Rechecks the local interfaces, then tells client views of a bulk delete under the given key.
	 */
	void notifyClients(String netKey) throws NmsStorageException, UserTransactionException
	{
		updateIsLocalInterfacesDiscovered();
		Properties pr = new Properties();
		CvcMaintainer.update("list","BulkDelete",netKey,pr);
	}

	/**
	 * Puts a stored object's key in the cached lists; an interface is listed by address without
	 * owner and gets its special-key entry.
	 */
	void updateDBCache(ManagedObject mo) throws NmsStorageException, UserTransactionException
	{
		if(mo == null)
		{
			return;
		}
		dbObjects.addElement(mo.getKey());
		if(mo instanceof Node)
		{	
			nodes.addElement(mo.getKey());
		}
		else if(mo instanceof IpAddress)
		{	
			String name = NetWatchUtil.getRealName(((IpAddress)mo).getIpAddress(),((IpAddress)mo).getDomainName());
			interfaces.addElement(name);
			specialKeyTable.put(name+"Special",mo.getKey());
		}
		else if(mo instanceof Network)
		{	
			networks.addElement(mo.getKey());
		}
	}

	/**
	 * Objects that cannot have sub-elements are locked and deleted with children and the lock
	 * check; others go through the bulk handler, after which the lists are reloaded and clients
	 * told.
	 */
	public boolean deleteObjectAndSubElements(String key) throws RemoteException, NmsStorageException,
													UserTransactionException
	{
		try
		{
			ManagedObject mo = (ManagedObject)comapi.getObject(key);
			if(mo == null)
			{
				return(false);
			}
			// objects without sub elements are deleted on their own
			if(!(mo instanceof ContainerInterface) && !mo.getIsContainer() && !(mo instanceof Network)
				&& !(mo instanceof GroupInterface) && !mo.getIsGroup())
			{
				return(deleteObject(lock(mo, LockableObject.WRITE_LOCK, getLockTimeout()), true, true));
			}
			boolean deleted = bulkhandler.deleteObjectAndSubElements(mo.getKey());
			clearObjectsFromCache();
			notifyClients(key);
			return(deleted);
		}
		catch(NmsStorageException nse)
		{
			throw nse;
		}
		catch(UserTransactionException uex)
		{
			throw uex;
		}
		catch(RemoteException rex)
		{
			throw rex;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}
	}

	public void deleteObjects(String className, Properties props) throws RemoteException, NmsStorageException,
													UserTransactionException
	{
		deleteObjects(className, props, true);
	}

	/**
	 * The bulk flag is passed as a count of 1 or 0.
	 */
	public void deleteObjects(String className, Properties props, boolean isFromBulk) throws RemoteException, NmsStorageException,
													UserTransactionException
	{
		bulkhandler.deleteObjects(className, props, isFromBulk ? 1 : 0);
		clearObjectsFromCache();
		notifyClients("null");
	}

	public void deleteObjectAndSubElements(String key, int count) throws RemoteException, NmsStorageException,
													UserTransactionException
	{
		bulkhandler.deleteObjectAndSubElements(key, count);
		clearObjectsFromCache();
		notifyClients(key);
	}

	public void deleteObjects(String className, Properties props, int count) throws RemoteException, NmsStorageException,
													UserTransactionException
	{
		bulkhandler.deleteObjects(className, props, count);
		clearObjectsFromCache();
		notifyClients("null");
	}

    /**
     * Adds through the bulk handler; the cached lists are not reloaded here.
     */
    public void addObjects(String classname,Vector objects) throws RemoteException, NmsStorageException,UserTransactionException {
	bulkhandler.addObjects(classname,objects);
    }

    /**
     * Holds networks whose watch started inside a transaction, per thread, until that transaction
     * ends.
     */
    class NetworkDiscoveryHandler implements TransactionHandler {
	TransactionAPI txnAPI;
	NotificationCacheMaintainer maintainer;

	NetworkDiscoveryHandler(TransactionAPI txnAPI) {
	    this.maintainer = new NotificationCacheMaintainer();
	    this.txnAPI = txnAPI;
	}

	void cacheObject(Network netobj)
	{
	    maintainer.addNotificationCache(this,netobj);
	    txnAPI.addTransactionHandler(this,Thread.currentThread());
	}

	/**
	 * On commit each cached network's watcher, if it still exists, gets its addition flag set.
	 */
	public void notifyCommit(Thread t){

	    Vector thisThreadsCache = maintainer.getNotificationCache(this,t);

	    // This thread must have cached at least one object ...
	    if (thisThreadsCache ==null)
		return;

	    // commit each and every cached object in this vector...
	    for(Enumeration e = thisThreadsCache.elements();e.hasMoreElements(); ) {
		Network netobj = (Network) e.nextElement();

		// set net watcher's flag ...
		NetWatcher nw = DBServer.api.getNetWatcher( netobj.getName() );
		if (nw != null) {
		    nw.networkAdditionStatusFlag = true;
		}
	    }
	    // remove the cache totally for this thread...
	    maintainer.removeNotificationCache(this,t);
	}

	/**
	 * On rollback each cached network's watch is stopped.
	 */
	public void notifyRollback(Thread t){
	    Vector thisThreadsCache = maintainer.getNotificationCache(this,t);

	    // This thread must have cached at least one object ...
	    if (thisThreadsCache ==null)
		return;

	    // rollback each and every cached object in this vector...
	    for(Enumeration e = thisThreadsCache.elements();e.hasMoreElements(); ) {
		Network netobj = (Network) e.nextElement();
		// kill the netwatcher....
		dbsvr.stopNetWatch( netobj.getName(), false);
	    }

	    // remove the cache totally for this thread...
	    maintainer.removeNotificationCache(this,t);

	}
    }

    /**
     * Holds info events raised inside a transaction, per thread, until the transaction ends.
     */
    class InfoEventHandler implements TransactionHandler {
	TransactionAPI txnAPI;
	NotificationCacheMaintainer maintainer;

	InfoEventHandler(TransactionAPI txnAPI) {
	    this.maintainer = new NotificationCacheMaintainer();
	    this.txnAPI = txnAPI;
	}

	void cacheObject(Vector eventInfo)
	{
	    maintainer.addNotificationCache(this,eventInfo);
	    txnAPI.addTransactionHandler(this,Thread.currentThread());
	}

	public void  notifyCommit(Thread t){
	    // Getting the list of events that this thread had done, so far:
	    Vector thisThreadsCache = maintainer.getNotificationCache(this,t);

	    // This thread must have cached atleast one object ...
	    if (thisThreadsCache ==null)
		return;

	    // commit each and every cached object in this vector...
	    for(Enumeration e = thisThreadsCache.elements();e.hasMoreElements(); ) {
		// get the event name:
		Vector eventRequest = (Vector) e.nextElement();
		String eventName =(String) eventRequest.elementAt(0);

		// get the ManagedObject:
		ManagedObject moEnv = (ManagedObject) eventRequest.elementAt(1);
		// Suppression is checked at commit time, so a change made during the transaction applies
		// to its events.
		if (!suprsInfoEvents) {
		    if(topo2FaultIfc!=null)
			topo2FaultIfc.genEvent(eventName,moEnv);
		}
	    }

	    maintainer.removeNotificationCache(this,t);
	}

	/**
	 * Events of a rolled-back transaction are dropped unsent.
	 */
	public void notifyRollback(Thread t){
	    Vector thisThreadsCache = maintainer.getNotificationCache(this,t);

	    // This thread must have cached atleast one object ...
	    if (thisThreadsCache ==null)
		return;

	    maintainer.removeNotificationCache(this,t);
	}
    }// end class InfoEventHandler class

  /**
   * The LockHandler Class.
   * This class implements the TransactionHandler Interface.
   * On each cached lock request, we add this LockHandler with the transaction API.
   * On commit or rollback the cached locks are released and the cache is removed.
   *
   * Lock requests are cached per thread as the object reference and its
   * unique key, so a thread can hold more than 1 lock at the same time.
   */
  class LockHandler implements TransactionHandler {
  		/**
  		 * The same transaction API as the store, so commit and rollback reach this handler.
  		 */
  		private TransactionAPI txnAPI = null;
  		NotificationCacheMaintainer maintainer = new NotificationCacheMaintainer();

  	    LockHandler(TransactionAPI txnAPI){
   		  this.txnAPI = txnAPI;
     }//End of constructor

     void cacheObject(Object[] lockReq){
  	  	 maintainer.addNotificationCache(this,lockReq);
  	  	 txnAPI.addTransactionHandler(this,Thread.currentThread());
     }//End of cacheObject Method

      /**
       * Returns the lock id cached by this thread for the key, or null when none is cached.
       */
      Object getObject(Thread t, String unique_key){

	     	Vector txn_objs = maintainer.getNotificationCache(this,t);
	    	if (txn_objs==null){
				//There is no lock cached for this thread.
			   return null;
			}

			Enumeration txn_enum = txn_objs.elements();
			while(txn_enum.hasMoreElements()){
				Object[] lockObj = (Object[]) txn_enum.nextElement();
				if(lockObj[1].equals(unique_key)){
			 	  return lockObj[0];
				}
			}
			return null;
     }//End of getObject Method


     public void notifyCommit(Thread t){
       Vector txn_objs = maintainer.getNotificationCache(this,t);

       // This thread must have cached atleast one object.
       //Otherwise it should be invalid.
       if(txn_objs==null) return;

       // Each cached lock is released and its entry dropped when no lock is left on it.
       for(Enumeration j = txn_objs.elements(); j.hasMoreElements();){
          Object[] lockObj = (Object[]) j.nextElement();
	       unlockAndRemoveFromTable(lockObj[0],(String)lockObj[1]);
        }
        //remove the cache
        maintainer.removeNotificationCache(this,t);

     }//End of notifyCommit Method

    public void notifyRollback(Thread t){
       Vector txn_objs = maintainer.getNotificationCache(this,t);

       //This thread must have cached atleast one object.
       //Otherwise it should be invalid.
       if(txn_objs==null)
			return;

      // Rollback releases the cached locks the same way as commit.
      for(Enumeration j = txn_objs.elements(); j.hasMoreElements();){
         Object[] lockObj = (Object[]) j.nextElement();
	      unlockAndRemoveFromTable(lockObj[0],(String)lockObj[1]);
      }
      //remove the cache
      maintainer.removeNotificationCache(this,t);
    }//End of notifyRollback Method
}//End of Lock Handler Class
  /**
    WLAN Class that satisfies the Licensing Policies
 **/
 public class WLANLicenseChecker{
	/**
	 * Shares the store's common API, used for counting devices.
	 */
	private CommonTopoAPI comapi = null;
	/**
	 * Limits read from the license; -1 means unlimited, and the counters hold the stored devices
	 * of each kind.
	 */
	int apMaxLimit=0;
    private int apLimitCounter=0;
	private int apTrustedLimitCounter=0;
	int switchMaxLimit = 0;
	private int switchLimitCounter = 0;
	int opManagerObjectMaxLimit = 0;
	private int opManagerObjectLimitCounter = 0;
	private String opManagerClasses = null;

	WLANLicenseChecker(CommonTopoAPI comapi){
		this.comapi = comapi;
		this.isLicenseInitialised=this.init();
	}
	/**
	 * Set from init's result; when false, isLicenseOkay refuses every object and
	 * incrementDeviceCounter counts nothing.
	 */
	private boolean isLicenseInitialised=false;

    public Integer getMaxAPlimit(){
       return new Integer(apMaxLimit);
    }

	/**
	 * Reads the limits from the license in order: access points, the third device kind, switches.
	 * A missing access point or third-kind entry gives false; a missing switch entry keeps the
	 * limit at 0.
	 */
	private boolean init() {
	        opManagerClasses = getAllDerivativeClassesOfOpManagerObject();
		Wield wield = Wield.getInstance();
		if (wield == null) {
			NmsLogMgr.TOPOERR.fail( NmsUtil.GetString("License API not Initialized"), null);
			return false;
		}
		if (!wield.isModulePresent("Topo")){
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("This licensed copy of ")+NmsUtil.GetString("AdventNet")+" "+NmsUtil.GetString("WebNMS")+NmsUtil.GetString(" does not support the Topo Module . Please contact ")+NmsUtil.GetString("AdventNet")+NmsUtil.GetString(" for further details."),null);
			return false;
		}

	        // The user type is stored in the static field that isLicenseOkay checks for "T" and
	        // "R".
	        userType = wield.getUserType();

		Properties prop = wield.getModuleProperties("Topo");
		if (prop == null) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No Module Properties Specified for Topo Module "), null);
			return false;
		}

		String str = prop.getProperty("com.adventnet.wifi.topo.server.AccessPoint");
		try {
			if (str==null) {
			    return false;
			} else if ("unlimited".equals(str.trim()) ) {
				apMaxLimit = -1;
			}  else {
			  apMaxLimit = Integer.parseInt(str.trim());
			}
		} catch (NumberFormatException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Number of Devices Limit in License is Invalid"), null);
			return false;
		}

     str = prop.getProperty("com.adventnet.me.opmanager.topodb.OpManagerObject");
		try {
			if (str==null) {
			    return false;
			} else if ("unlimited".equals(str.trim()) ) {
				opManagerObjectMaxLimit = -1;
			}  else {
			  opManagerObjectMaxLimit = Integer.parseInt(str.trim());
			}
		} catch (NumberFormatException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Number of Devices Limit in License is Invalid"), null);
			return false;
		}

		str = prop.getProperty("com.adventnet.wifi.topo.server.WirelessSwitch");
		try {
			if (str!=null) {
				if ("unlimited".equals(str.trim()) ) {
					switchMaxLimit = -1;
				}  else {
					switchMaxLimit = Integer.parseInt(str.trim());
			    }
			}
		} catch (NumberFormatException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Number of Devices Limit in License is Invalid"), null);
			return false;
		}
		// The counters are loaded from the store last; any failure gives false.
		try {
		    refreshDeviceCounter();
		} catch (NmsStorageException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("NMS Storage exception while initializing License : "), e);
			return false;
		} catch (UserTransactionException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Transaction exception while initializing License : "), e);
			return false;
		}
		catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while initializing License : "), e);
			return false;
		}

		return true;
	}

	/**
	 * Counts the added object by its class: access points, objects of the class loaded by the
	 * static initializer, and switches; mobile units are not counted.
	 */
	void incrementDeviceCounter(ManagedObject mo) {
		if (mo == null) {
		    return;
		} else if(isLicenseInitialised) {
			String className = mo.getClass().getName();
			if (className.equals("com.adventnet.wifi.topo.server.AccessPoint") ) {
				apLimitCounter++;
			} else if (className.equals("com.adventnet.wifi.topo.server.MobileUnit")) {
			   //don't count the mobile units
			   return;
			} else if (opManagerObjectClass.isInstance(mo) ) {
				opManagerObjectLimitCounter++;
			} else if (className.equals("com.adventnet.wifi.topo.server.WirelessSwitch")) {
				switchLimitCounter++;
			}

	    }
	}
	 /**
	  * Throws WLANLicenseError when the object's kind is at its limit. At the limit the counters
	  * are reloaded first: limit 10 and counter 10 reloads, and a reloaded count of 9 lets the add
	  * go on.
	  */
	 void  isLicenseOkay(ManagedObject mo) throws NmsStorageException {
	    if (mo == null) { return;}
	    if(this.isLicenseInitialised) {
                        String className = mo.getClass().getName();
			if (className.equals("com.adventnet.wifi.topo.server.AccessPoint") ) {
				// User types "T" and "R" skip the access point check; only "T" skips the switch
				// check.
				if (userType!=null && (!userType.equals(""))){
				   if (userType.equalsIgnoreCase("T")) {
					// disable check for user type T.
					return;
				   }
				} 
			        if (userType!=null && (!userType.equals(""))){
                                   if (userType.equalsIgnoreCase("R")) {
                                        // disable check in case of R.
                                        return;
                                   }
                                }
				if (apMaxLimit == -1) {
				     return;
				}

				if (apLimitCounter >= apMaxLimit) {
					try {
						refreshDeviceCounter();
					} catch (Exception e) {
						throw new WLANLicenseError(TopoDB.this,"Problem in Licensing");
					}
				}

				 if (apLimitCounter < apMaxLimit) {
				    return;
				 } else {
					throw new WLANLicenseError(TopoDB.this,"Access Point Exceeded the Specified Max Limit"+": "+apMaxLimit);
				 }	 
             }
                        else if (className.equals("com.adventnet.wifi.topo.server.MobileUnit")) {
				return;
                        }

			else if (className.equals("com.adventnet.wifi.topo.server.WirelessSwitch")) {
				if (userType!=null && (!userType.equals(""))){
				   if (userType.equalsIgnoreCase("T")) {
					return;
				   }
				}
				if (switchMaxLimit == -1) {
				     return;
				}
				if (switchLimitCounter >= switchMaxLimit) {
					try {
						refreshDeviceCounter();
					} catch (Exception e) {
						throw new WLANLicenseError(TopoDB.this,"Problem in Licensing");
					}
				} 
				if (switchLimitCounter < switchMaxLimit) {
					return;
			    } else {
					throw new WLANLicenseError(TopoDB.this, "Wireless Switch Exceeded the Specified Max Limit"+": "+switchMaxLimit);
				}
			}
			else if (opManagerObjectClass.isInstance(mo) ) {
				if (opManagerObjectMaxLimit == -1) {
				     return;
				}
			        if (opManagerObjectLimitCounter >= opManagerObjectMaxLimit) {
				
					try {
						refreshDeviceCounter();
					} catch (Exception e) {
						throw new WLANLicenseError(TopoDB.this,"Problem in Licensing");
					}
				}
				if (opManagerObjectLimitCounter < opManagerObjectMaxLimit) {
				    return;
			    } else {
					throw new WLANLicenseError(TopoDB.this, "OpManagerObject Exceeded the Specified Max Limit"+opManagerObjectMaxLimit);
				}
			}

	    } else {
		// With no initialised license every add is refused.
		throw new WLANLicenseError(TopoDB.this, "Problem in Licensing");
	   }
	 }
         //Builds a quoted, comma separated list of the short names of the OpManagerObject subclasses
        private String getAllDerivativeClassesOfOpManagerObject() {
			Vector rootChildren = RelationalUtil.getClassnamesBelongingToModule("topodb");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < rootChildren.size(); i++) {
				String className = (String)rootChildren.elementAt(i);
				// The base class and the three wireless classes are skipped; others that extend
				// the class loaded by the static initializer are listed by short name.
				if(className.equals("com.adventnet.me.opmanager.topodb.OpManagerObject") ||
				   className.equals("com.adventnet.wifi.topo.server.AccessPoint") ||
				   className.equals("com.adventnet.wifi.topo.server.WirelessSwitch") ||
				   className.equals("com.adventnet.wifi.topo.server.MobileUnit")) continue;
				try {
					Class moClass = Class.forName(className);
					if (opManagerObjectClass.isAssignableFrom(moClass)) {
						sb.append("\'"+className.substring(className.lastIndexOf(".") + 1)+"\',");
					}
				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
				}
			}
			// The base name closes the list, which reads like 'A','B','OpManagerObject'.
			sb.append("\'OpManagerObject\'");
			return sb.toString();
    }
	/**
	 * Reloads each counter from the store; without comapi the counters stay as they are.
	 */
	void refreshDeviceCounter() throws NmsStorageException, UserTransactionException {
		try {
		if (comapi != null) {
			apLimitCounter = comapi.getDeviceMOCount("\'AccessPoint\'");
			switchLimitCounter = comapi.getDeviceMOCount("\'WirelessSwitch\'");
            apTrustedLimitCounter = getTrustedAccessPointCount();
            opManagerObjectLimitCounter = comapi.getDeviceMOCount(opManagerClasses);
		  }
		} catch (NmsStorageException e) {
			throw e;
	        } catch (UserTransactionException e) {
		throw e;
		}
        }

        /**
         * Counts trusted access points with a query; on failure it falls back to the count of all
         * access points, and throws only when that also fails.
         */
        public int getTrustedAccessPointCount() throws NmsStorageException {

                ResultSet rs = null;
                Statement st = null;
                int tapcount=0;

                String sql = "select count(*) from AccessPoint where AccessPoint.APTYPE like 'TRUSTED_AP'";
                try{

                        st = NmsUtil.relapi.query(sql,true);
                        rs = st.getResultSet();
                        while(rs.next()){
                                 tapcount=rs.getInt(1);
                      }

                  }    catch(Exception exe){
                        try {
			    tapcount = comapi.getDeviceMOCount("AccessPoint");
			  } catch (Exception e) {
                                throw new NmsStorageException("Get Trusted AccessPoint Count Failed", e);
                  }
                             try{
                                   st.close();
                                   rs.close();
                    } catch(Exception ex) {ex.printStackTrace(); }
          }
                return tapcount;
        }

    /**
     * Waits until the license is initialised, polling every 100 ms, then reloads the counters.
     * Returns true when a count passes its limit by more than the slack: 5 for the third kind, 2
     * for trusted access points and switches, so limit 10 with 13 trusted access points gives
     * true.
     */
    public boolean exitOnInvalidLicense(){
	boolean isOkay=false;
        try{

                //wait until the license is initialized
			while(!this.isLicenseInitialised){
				Thread.sleep(100);
			}
			this.refreshDeviceCounter();
		    if((this.opManagerObjectMaxLimit!=-1 && this.opManagerObjectLimitCounter > this.opManagerObjectMaxLimit + 5) || (this.apMaxLimit!=-1 && this.apTrustedLimitCounter > this.apMaxLimit+2) || (this.switchMaxLimit!=-1 && this.switchLimitCounter > this.switchMaxLimit+2)) {
                SystemUtil.cerr.println("This Edition of WiFiManager supports only "+this.apMaxLimit+" Trusted Access Points and "+this.opManagerObjectMaxLimit+" Wired Devices "+this.switchMaxLimit+" Wireless Switches");
                SystemUtil.cerr.println("Number of Device count exceeded the allowed Max Limit");
                isOkay= true;
          } else {
		SystemUtil.cout.println("License check successful");
               isOkay=false;

           }
           }catch(Exception ex){
                ex.printStackTrace();
           }
      return isOkay;

    }


 }

    /**
     * Throws t as its own type; the RuntimeException return only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable t ) throws T { throw (T)t; }

}
