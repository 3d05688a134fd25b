package com.adventnet.nms.store;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.util.MemoryTable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Abstract store that keeps DBInterface objects in a bounded MemoryTable, an unbounded
 * alwaysInMemory Hashtable and specialTable, which maps alias keys to object keys. Inside a
 * transaction, memory changes go into per-thread TransactionCache entries and are applied only in
 * notifyCommit.
 */
public abstract class CommonDBStore implements TransactionHandler {
       	public PersistenceAPI storage;
	protected transient MemoryTable table=null;
	protected transient int numMemoryObjects=0;
	protected transient Hashtable alwaysInMemory=null;
	public DBHashtable  specialTable=null;

        protected TransactionCache txnCache = new TransactionCache();
        protected TransactionCache txnCacheForAlwaysInMemory = new TransactionCache();

	public CommonDBStore() {
		this(25);
	}

	public CommonDBStore(int numberInMemory) {
		numMemoryObjects=numberInMemory;
		table=new MemoryTable(numMemoryObjects);
		specialTable=new DBHashtable();
		alwaysInMemory=new Hashtable();
		// Registration is what makes notifyCommit and notifyRollback reach this store. It happens
		// before any subclass constructor body has run.
		TransactionAPI.getInstance().register(this);
	}

	public void setAllObjectsInMemory() {
		// -1 means every object is held in memory. getObject(String) then treats a memory miss as
		// "absent" and skips storage.
		numMemoryObjects = -1;
		table=new MemoryTable(-1);
	}

	public void clearMemory() {
		if(table != null) {
			table.wipeOut();
		}
		if (alwaysInMemory != null) {
		    alwaysInMemory.clear();
		}
		if(specialTable != null) {
			specialTable.clearCache();
		}
		// The purge flag makes notifyCommit wipe the committed caches too. Without it, entries
		// that were cleared here would stay in memory after this thread commits.
		if(NmsUtil.relapi.isInTransaction()){
		    txnCache.setTransactionPurged(true);
		    txnCache.clearTransactionCache(Thread.currentThread());
		    txnCacheForAlwaysInMemory.setTransactionPurged(true);
		    txnCacheForAlwaysInMemory.clearTransactionCache(Thread.currentThread());
		}
	}

	protected abstract void setPersistenceAPI() throws NmsStorageException;

// Looks for key with name = name and returns its object from memory 
// if present.

	public Object getObject(String name) throws NmsStorageException, UserTransactionException {
		if(name == null) {
			return null;
		}
		Object obj=null;
		/*
		** Check if the key is in delete cache.
		** If it is, then return null.
		*/
		if(txnCacheForAlwaysInMemory.isKeyInDeleteCache(name) || txnCache.isKeyInDeleteCache(name)){
		    return null;
		}
		// first try in add and update caches
		obj = txnCacheForAlwaysInMemory.getUnCommittedObject(name);
		if(obj == null){
		    obj = txnCache.getUnCommittedObject(name);
		}
		if ((obj==null)&&(alwaysInMemory.size()>0)) {
			obj = alwaysInMemory.get(name);
		}
		if (obj==null) {
			obj = table.get(name);
		}
		// With numMemoryObjects at -1 a memory miss returns null without a storage read.
		if ((obj==null) && (numMemoryObjects!=-1)) {
			obj=getFromDB(name);
		}
		return obj;
	}

	public String getNameByKey(String key) throws NmsStorageException, UserTransactionException {
		String keystored = specialTable.get(key);
		return keystored;
	}

// Looks each key for a key value = key and returns its object from memory
// if present.

	public Object getObjectByKey(String key) throws NmsStorageException, UserTransactionException{
		String name=key;
		Object obj=null;
		// When no alias exists, the key itself is used as the object name.
		String keystored=specialTable.get(key);
		if (keystored != null) {
			name=keystored;
		}

		/*
		** Check if the key is in delete cache.
		** If it is, then return null.
		*/
		if(txnCache.isKeyInDeleteCache(name)){
		    return null;
		}

		// first try in add and update caches.
		obj = txnCache.getUnCommittedObject(name);
		if(obj == null){
		    obj = table.get(name);
		}
		if (obj==null) {
			obj=getFromDB(name);
		}
		return obj;
	}

// if put into always in memory get it from db and pput it in always in memory
// Looks for key with name = name and returns its object from memory 
// if present.

	public Object getObject(String name,boolean shiftToAlwaysInMemory) throws NmsStorageException, UserTransactionException {
		if(name == null) {
			return null;
		}
		Object obj=null;
		/*
		** Check if the key is in delete cache.
		** If it is, then return null.
		*/
		if(txnCacheForAlwaysInMemory.isKeyInDeleteCache(name) || txnCache.isKeyInDeleteCache(name)){
		    return null;
		}
		// First try in add and update caches.
		obj = txnCacheForAlwaysInMemory.getUnCommittedObject(name);
		if(obj == null){
		    obj = txnCache.getUnCommittedObject(name);
		}
		if ((obj==null) && (alwaysInMemory.size()>0)) {
			obj = alwaysInMemory.get(name);
		}
		if (obj==null) {
			obj = table.get(name);
		}
		if (obj==null) {
			// Unlike getObject(String), this reads storage even when numMemoryObjects is -1.
			obj=getFromDB(name,shiftToAlwaysInMemory);
		}
		return obj;
	}

// Looks each key for a key value = key and returns its object from memory
// if present.

	public Object getObjectByKey(String key, boolean shiftToAlwaysInMemory) throws NmsStorageException, UserTransactionException{
		String name=key;
		Object obj=null;
		String keystored=specialTable.get(key);
		if (keystored != null) {
			name=keystored;
		}
		/*
		** Check if the key is in delete cache.
		** If it is, then return null.
		*/
		if(txnCache.isKeyInDeleteCache(name) || txnCacheForAlwaysInMemory.isKeyInDeleteCache(name)){
		    return null;
		}
		// First try in add and update caches.
		obj = txnCache.getUnCommittedObject(name);
		if(obj == null){
		    obj = txnCacheForAlwaysInMemory.getUnCommittedObject(name);
		}
		if (obj==null) {
			obj = table.get(name);
		}
		if ((obj==null)&&(alwaysInMemory.size()>0)) {
			obj = alwaysInMemory.get(name);
		}
		if (obj==null) {
			obj=getFromDB(name,shiftToAlwaysInMemory);
		}
		return obj;
	}

// Looks for key whose values has name = key and returns its object from memory
// if present.
        protected Object getObjectByKeyOnlyFromMemory(String key) throws NmsStorageException, UserTransactionException{
		// Never reads storage and returns null on any memory miss.
		String name=key;
		Object obj=null;
		String keystored=specialTable.get(key);
		if (keystored != null) {
			name=keystored;
		}
		/*
		** Check if the key is in delete cache.
		** If it is, then return null.
		*/
		if(txnCache.isKeyInDeleteCache(name) || txnCacheForAlwaysInMemory.isKeyInDeleteCache(name)){
		    return null;
		}
		// First try in add and update caches.
		obj = txnCache.getUnCommittedObject(name);
		if(obj == null){
		    obj = txnCacheForAlwaysInMemory.getUnCommittedObject(name);
		}
		if (obj==null) {
			obj = table.get(name);
		}
		if ((obj==null)&&(alwaysInMemory.size()>0)) {
			obj = alwaysInMemory.get(name);
		}
		return obj;
	}

	Object getFromDB(String name) throws NmsStorageException, UserTransactionException{
		Object obj=storage.getObject(name);
		if (obj==null) {
			return null;
		}
		// Outside a transaction, anything storage returns must be a DBInterface or this cast throws.
		// The object is cached only when no transaction is going on.
		if(!NmsUtil.relapi.isInTransaction()){
			table.put(name,(DBInterface)obj);
		}
		return obj;
	}

	Object getFromDB(String name,boolean keepItInMemory) throws NmsStorageException, UserTransactionException {
		if (keepItInMemory) {
			Object obj=storage.getObject(name);
			if (obj==null) {
				return null;
			}
			/* 
			 * Add into alwaysInMemory immediately, only if there is no transaction going on.
			 */
			if(!NmsUtil.relapi.isInTransaction()){
			    alwaysInMemory.put(name,(DBInterface)obj);
			}
			return obj;
		} else {
	        	return getFromDB(name);
		}
	}

	public void addObject(Object obj) throws NmsStorageException, UserTransactionException {
		if (obj instanceof DBInterface) {
			// Storage is written before memory, so if addObject throws, the caches stay unchanged.
			storage.addObject(obj);
			if (!NmsUtil.relapi.isInTransaction()) {
				table.put(((DBInterface)obj).getKey(),(DBInterface)obj);
			} else {
			    /*
			    ** If the key is present in the alwaysInMemory/memory table caches delete cache
			    ** remove it from there.
			    */
			    Hashtable deleteCache = txnCache.getDeleteCache(Thread.currentThread());
			    Hashtable deleteCache_AIM = txnCacheForAlwaysInMemory.getDeleteCache(Thread.currentThread());
			    if(deleteCache != null){
			    	deleteCache.remove(((DBInterface) obj).getKey());
			    }
			    if(deleteCache_AIM != null){
			    	deleteCache_AIM.remove(((DBInterface) obj).getKey());
			    }
			    //Add to cache.
			    txnCache.handleTransactionalAdd(((DBInterface)obj).getKey(),(DBInterface)obj);
			}
		} else {
			// Non-DBInterface objects are reported and dropped without an exception.
			System.err.println(NmsUtil.GetString("The DBStore is designed for storing DBInterface objects only"));
		}
	}

    public void addObjects(Vector dbObjects) throws NmsStorageException, UserTransactionException {
	// Outside a transaction this does nothing. It never writes storage, only this thread's add
	// cache. A null or non-DBInterface element throws.
	if(!NmsUtil.relapi.isInTransaction()){
	    return;
	}
	/*
	** This will be called as part of an active transaction. So persist the objects
	** only in memory.
	*/
	Hashtable deleteCache = txnCache.getDeleteCache(Thread.currentThread());
	Hashtable deleteCache_AIM = txnCacheForAlwaysInMemory.getDeleteCache(Thread.currentThread());
	Enumeration en = dbObjects.elements();
	while(en.hasMoreElements()){
	    Object obj = en.nextElement();
	    if(deleteCache != null){
		deleteCache.remove(((DBInterface)obj).getKey());
	    }
	    if(deleteCache_AIM != null){
		deleteCache_AIM.remove(((DBInterface)obj).getKey());
	    }
	    txnCache.handleTransactionalAdd(((DBInterface)obj).getKey(), (DBInterface) obj);
	}
    }

 

	public void addObject(boolean noMemory,Object obj) throws NmsStorageException, UserTransactionException {
		if (obj instanceof DBInterface) {
			// The flag is not read. Only storage is written, and any copy already cached under the
			// same key is left as is.
			storage.addObject(obj);
		} else {
			System.err.println(NmsUtil.GetString("The DBStore is designed for storing DBInterface objects only"));
		}
	}

	public void addObject(String keyForEasyReference,Object obj) throws NmsStorageException, UserTransactionException {
		addObject(keyForEasyReference,obj,false);
	}

// if true always add it into alwaysinmemory hastable

	public void addObject(Object obj,boolean storeAlwaysInMemory) throws NmsStorageException, UserTransactionException {
		addObject(null,obj,storeAlwaysInMemory);
	}

        public void addObject(String keyForEasyReference,Object obj,boolean storeAlwaysInMemory) throws NmsStorageException, UserTransactionException {
		if (obj instanceof DBInterface) {
		    storage.addObject(obj);
		    if (!NmsUtil.relapi.isInTransaction()) {
			if (storeAlwaysInMemory ) {
			    alwaysInMemory.put(((DBInterface)obj).getKey(),(DBInterface)obj);
			} else {
			    table.put(((DBInterface)obj).getKey(),(DBInterface)obj);
			}
		    } else {
			/*
			** If the key is present in the alwaysInMemory/memory table caches delete cache
			** remove it from there.
			*/
			Hashtable deleteCache = txnCache.getDeleteCache(Thread.currentThread());
			Hashtable deleteCache_AIM = txnCacheForAlwaysInMemory.getDeleteCache(Thread.currentThread());
			if(deleteCache != null){
			    deleteCache.remove(((DBInterface) obj).getKey());
			}
			if(deleteCache_AIM != null){
			    deleteCache_AIM.remove(((DBInterface) obj).getKey());
			}
			//Add to cache.
			if(storeAlwaysInMemory){
			    txnCacheForAlwaysInMemory.handleTransactionalAdd(((DBInterface)obj).getKey(),(DBInterface)obj);
			}else{
			    txnCache.handleTransactionalAdd(((DBInterface)obj).getKey(),(DBInterface)obj);
			}
		    }
		    // The alias is stored at once, even inside a transaction, and a rollback does not
		    // remove it. Null or empty aliases are skipped.
		    if ((keyForEasyReference!=null) && (!keyForEasyReference.equals(""))) {
			specialTable.put(keyForEasyReference,((DBInterface)obj).getKey());
		    }
		} else {
		    System.err.println(NmsUtil.GetString("The DBStore is designed for storing DBInterface objects only"));
		}
	}

	public void updateObject(Object obj) throws NmsStorageException, UserTransactionException{
		if (obj==null) {
			return;
		}
		if (obj instanceof DBInterface) {
			storage.updateObject(obj);
			String key=((DBInterface)obj).getKey();
			if (!NmsUtil.relapi.isInTransaction()) {
				// An object already in alwaysInMemory stays there and is removed from the memory
				// table, so each key is cached in one place only.
				if ((alwaysInMemory.size()>0) && alwaysInMemory.containsKey(key)) {

// If present in always in memory do the following
// no need to put it into memory and remove it if present

				alwaysInMemory.put(key,(DBInterface)obj);
				table.remove(key);
			} else {
				table.put(key,(DBInterface)obj);
			}
			} else {
				if ((alwaysInMemory.size()>0) && alwaysInMemory.containsKey(key)) {
				    txnCacheForAlwaysInMemory.handleTransactionalUpdate(key,(DBInterface)obj);
				    // This removal takes effect immediately, not at commit. The object remains
				    // reachable through alwaysInMemory.
				    table.remove(key);
				} else {
				    //update cache
				    txnCache.handleTransactionalUpdate(key,(DBInterface)obj);
				}
			}
		} else {
			System.err.println(NmsUtil.GetString("The DBStore is designed for storing DBInterface objects only"));
		}

	}

	public void updateObjects(Vector dbObjects) throws NmsStorageException, UserTransactionException{
	    // Outside a transaction this does nothing, and storage is never written.
	    if(!NmsUtil.relapi.isInTransaction()){
		return;
	    }

	    /*
	    ** This will be called as part of an active transaction. So persist the objects
	    ** only in memory.
	    */
	    Enumeration en = dbObjects.elements();
            while(en.hasMoreElements()){
                Object obj = en.nextElement();
                String key = ((DBInterface)obj).getKey();
		if (alwaysInMemory.size() > 0 && alwaysInMemory.containsKey(key)) {
		    txnCacheForAlwaysInMemory.handleTransactionalUpdate(key, (DBInterface)obj);
		    table.remove(key);
		} else {
		    //update cache
		    txnCache.handleTransactionalUpdate(key,(DBInterface)obj);
		}
            }
	}

// Updates only the in-memory caches, not the persistent storage.


        protected void updateObjectInMemoryOnly(Object obj) {
		if (obj==null) {
			return;
		}
		if (obj instanceof DBInterface) {
			String key=((DBInterface)obj).getKey();
			if (!NmsUtil.relapi.isInTransaction()) {
				if ((alwaysInMemory.size()>0) && alwaysInMemory.containsKey(key)) {

// If present in always in memory do the following
// no need to put it into memory and remove it if present

				alwaysInMemory.put(key,(DBInterface)obj);
				table.remove(key);
			} else {
				table.put(key,(DBInterface)obj);
			}
			} else {
				if ((alwaysInMemory.size()>0) && alwaysInMemory.containsKey(key)) {
				    txnCacheForAlwaysInMemory.handleTransactionalUpdate(key,(DBInterface)obj);
				    table.remove(key);
				} else {
				    //update cache
				    txnCache.handleTransactionalUpdate(key,(DBInterface)obj);
				}
			}
		} else {
			System.err.println(NmsUtil.GetString("The DBStore is designed for storing DBInterface objects only"));
		}
	}

  
	protected void updateObjectInMemoryOnly(String name, Properties prop) {
		DBInterface obj=null;
		// Outside a transaction the properties are set on the cached instance itself. Objects that
		// are not cached are ignored.
		if (!NmsUtil.relapi.isInTransaction()) {
			if (alwaysInMemory.size()>0) {
				obj=(DBInterface)alwaysInMemory.get(name);
				if (obj != null) {
					obj.setProperties(prop);
				}
			}
			if (obj==null) {
				obj=(DBInterface)table.get(name);
				if (obj != null) {
					obj.setProperties(prop);
				}
			}
		} else {
			if (alwaysInMemory.size()>0) { 
				obj=(DBInterface)alwaysInMemory.get(name);
				if (obj != null) {
					// Inside a transaction a clone carries the new properties, so the committed
					// instance stays unchanged until commit.
					DBInterface clonedObj = (DBInterface)obj.clone();
					clonedObj.setProperties(prop);
					txnCacheForAlwaysInMemory.handleTransactionalUpdate(clonedObj.getKey(), clonedObj);
				}
			}
			if (obj==null) {
			       obj=(DBInterface)table.get(name);
			       if (obj != null) {
				    DBInterface clonedObj = (DBInterface)obj.clone();
				    clonedObj.setProperties(prop);
				    txnCache.handleTransactionalUpdate(clonedObj.getKey(), clonedObj);
			       }
			}
		}
	}


	public void deleteObject(Object obj) throws NmsStorageException, UserTransactionException{
    		if (obj instanceof String) {
			deleteObject((String)obj);
			return;
		}

		if (!(obj instanceof DBInterface)) {
			System.err.println(NmsUtil.GetString("The DBStore is designed for storing DBInterface objects only"));
			return;
		}
		String name=((DBInterface)obj).getKey();
		// The object's own key is also tried as an alias. If it maps to something, that target
		// becomes the name whose memory copies are dropped. The alias is removed immediately.
		if (specialTable.size()>0) {
			String specialKey=specialTable.remove(name);
			if(specialKey != null) {
				name = specialKey;
			}
		}
		storage.deleteObject(obj);
		processDeleteCache(name,obj);
	}

	public void deleteObject(String objname) throws NmsStorageException, UserTransactionException {
		Object obj=null;
		String name=objname;
		if (specialTable.size()>0) {
			String specialKey=specialTable.remove(objname);
			if(specialKey != null){
				name = specialKey;
			}
		}
		// obj is always null here, so storage is always queried. If storage has no such object, a
		// transactional delete records nothing.
		if(obj==null) {
			obj=storage.getObject(name);
		}
		if(obj != null) {
			storage.deleteObject(obj);
		}
		processDeleteCache(name,obj);	
    	}
	
	/**
	 * Outside a transaction the memory copies go at once. Inside one, the name is put in both
	 * delete caches so reads on either side return null until commit or rollback. A null obj
	 * records nothing.
	 */
	private void processDeleteCache(String name, Object obj) throws NmsStorageException, UserTransactionException{
		if (!NmsUtil.relapi.isInTransaction()) {
			if(table.containsKey(name)){
			   obj = table.remove(name);
			}
			if (alwaysInMemory.size()>0) {
				alwaysInMemory.remove(name);
			}
		} else {
		    	if(obj != null){
			    txnCache.handleTransactionalDelete(name, obj);
			    txnCacheForAlwaysInMemory.handleTransactionalDelete(name, obj);
		    	}
		}
	}

    public void deleteObjects(Vector dbObjects) throws NmsStorageException, UserTransactionException {
	// Outside a transaction this does nothing, and storage is never touched.
	if(!NmsUtil.relapi.isInTransaction()){
	    return;
	}
	/*
	** This will be called as part of an active transaction. So delete the objects
	** only in memory.
	*/
	Enumeration en = dbObjects.elements();
	while(en.hasMoreElements()){
	    Object obj = en.nextElement();
	    if(obj != null){
		String name = ((DBInterface)obj).getKey();
		txnCache.handleTransactionalDelete(name, obj);
		txnCacheForAlwaysInMemory.handleTransactionalDelete(name, obj);
	    }
	}
    }

		

	public void putKey(String key,Object value) throws NmsStorageException, UserTransactionException {
		if (value instanceof DBInterface) {
			String objkey=((DBInterface)value).getKey();
			if (specialTable!=null) {
				specialTable.put(key,objkey);
			}
		} else {
			System.err.println(NmsUtil.GetString("The DBStore is designed for storing DBInterface objects only"));
		}
	}
 
	public void removeKey(String key) throws NmsStorageException, UserTransactionException{
		String objkey=key;
		if (specialTable!=null) {
			// Only the alias is dropped. The returned object key is not used.
			objkey=specialTable.remove(key);
		}
	}

	public String getObjectKey(String key) throws NmsStorageException, UserTransactionException {
		// When no alias exists, the key is returned unchanged.
		String objkey=null;
		objkey=specialTable.get(key);
		if(objkey==null) {
			objkey=key;
		}
		return objkey;
	}

	public Object getByKey(String key) throws NmsStorageException, UserTransactionException {
		return getObjectByKey(key);
	}

	public void commit() {
		// Only asks for garbage collection. Transactional memory changes are applied in
		// notifyCommit.
		System.gc();
	}

        public boolean canYouDoThisFilteringFast(Properties prop) {
                return storage.canYouDoThisFilteringFast(prop);
        }

        public Vector getObjectNamesWithProps(Properties prop) throws NmsStorageException, UserTransactionException {
		return storage.getObjectNamesWithProps(prop);
	}

 
	public Object removeFromMemoryTable(Object key) {
		Object obj=table.get(key);
		// Outside a transaction the entry is removed and returned. Inside one, the current value
		// is returned and a delete is recorded only if it was cached. alwaysInMemory is never
		// touched.
		if(!NmsUtil.relapi.isInTransaction()){
		    obj = table.remove(key);
		}else{
		    if(obj != null){
			txnCache.handleTransactionalDelete(key, obj);
		    }
		}
		return obj;
	}

	public void removeFromMemoryTable(Vector keysVec) {
		if (keysVec==null) {
			return;
		}
		Enumeration e=keysVec.elements();
		while (e.hasMoreElements()) {
			removeFromMemoryTable(e.nextElement());
		}
	}

	public void wipeOutThingsFromMemoryTable() {
		if (alwaysInMemory != null) {
		    alwaysInMemory.clear();
		}
		if (table != null) {
		    table.wipeOut();
		}
		if(NmsUtil.relapi.isInTransaction()){
		    txnCache.setTransactionPurged(true);
		    txnCache.clearTransactionCache(Thread.currentThread());
		    txnCacheForAlwaysInMemory.setTransactionPurged(true);
		    txnCacheForAlwaysInMemory.clearTransactionCache(Thread.currentThread());
		}
	}

    /**
     * synchronized so that commits from different threads do not interleave on the shared caches.
     */
    public synchronized void notifyCommit(Thread threadKey){
	/*
        ** Apply the transaction caches to the memory table first and then to
        ** the always in memory objects hash table.
        */
	handleCommitNotification(txnCache, threadKey, "MemoryTable");
	handleCommitNotification(txnCacheForAlwaysInMemory, threadKey, "AlwaysInMemory");
    }

    public synchronized void notifyRollback(Thread threadObj){
	/*
        ** Discard the add, update and delete caches of this transaction.
        */
	handleRollbackNotification(txnCache, threadObj);
	handleRollbackNotification(txnCacheForAlwaysInMemory, threadObj);
    }

    private void handleCommitNotification(TransactionCache transCache, Thread threadObj,
    														String cacheObject){
	    // A purge recorded during the transaction wipes the committed cache before this thread's
	    // changes are applied.
	    if(transCache.getTransactionPurged(threadObj)){
        		if(cacheObject.equals("MemoryTable") && (table != null)){
					table.wipeOut();
		    	} else if(cacheObject.equals("AlwaysInMemory") && (alwaysInMemory != null)) {
					alwaysInMemory.clear();
		    	}
	    }

        // Adds, then updates, then deletes, so a key found in both the add and delete caches ends
        // up removed.
        Hashtable addCache = transCache.getAddCache(threadObj);
        if(addCache != null){
                Enumeration en1 = addCache.keys();
                while(en1.hasMoreElements()){
                        Object obj = en1.nextElement();
                        if(cacheObject.equals("MemoryTable")){
                                table.put(obj, addCache.get(obj));
                        }
			else if(cacheObject.equals("AlwaysInMemory")){
                                alwaysInMemory.put(obj, addCache.get(obj));
                        }
                }
        }

        Hashtable updateCache = transCache.getUpdateCache(threadObj);
        if(updateCache != null){
                Enumeration en1 = updateCache.keys();
                while(en1.hasMoreElements()){
                        Object obj = en1.nextElement();
                        // Updates apply only to keys that are already cached. An update to an
                        // uncached object is dropped, and the next read loads it from storage.
                        if(table.containsKey(obj) || alwaysInMemory.containsKey(obj)){
                             	if(cacheObject.equals("MemoryTable")){
					if(table.containsKey(obj.toString())){
						table.put(obj, updateCache.get(obj));
					}
                              	} else if(cacheObject.equals("AlwaysInMemory")) {
					if(alwaysInMemory.containsKey(obj.toString())){
						alwaysInMemory.put(obj, updateCache.get(obj));
					}
                              	}
                        }
                }
        }

        Hashtable deleteCache = transCache.getDeleteCache(threadObj);
        if(deleteCache != null){
                Enumeration en1 = deleteCache.keys();
                while(en1.hasMoreElements()){
                        Object obj = en1.nextElement();
                        if(cacheObject.equals("MemoryTable")){
                                table.remove(obj);
			}
                        else if(cacheObject.equals("AlwaysInMemory")){
                                alwaysInMemory.remove(obj);
                        }
                }
        }

		// The caches are cleared last so that a second commit from the same thread does not
		// reapply them.
		transCache.clearTransactionCache(threadObj);
    }

    
	private void handleRollbackNotification(TransactionCache transCache, Thread threadObj){
	   // Only this thread's caches are discarded. Calls already made on storage are not undone
	   // here.
	   transCache.clearTransactionCache(threadObj);
    }

    public boolean isObjectInMemory (String key) {
        if (key == null){
            return false;
        }
        // Never reads storage, and a pending delete counts as not in memory.
        Object originalObj = getObjectFromMemeory(key);
        if(originalObj == null){
                return false;
        }
    return true;
}

    private Object getObjectFromMemeory (String key) {
        
        Object originalObj = null;
        //first check if it is in delete cache.
        if(txnCacheForAlwaysInMemory.isKeyInDeleteCache(key) || txnCache.isKeyInDeleteCache(key)) {
            return null;
        }
        // Try in add and update caches.
        originalObj = txnCacheForAlwaysInMemory.getUnCommittedObject(key);
        if(originalObj == null){
            originalObj = txnCache.getUnCommittedObject(key);
        }
        if(originalObj == null && alwaysInMemory.size() > 0){
            originalObj = alwaysInMemory.get(key);
        }
        if(originalObj == null && table != null){
            originalObj = table.get(key);
        }
        return originalObj;
    }
}
