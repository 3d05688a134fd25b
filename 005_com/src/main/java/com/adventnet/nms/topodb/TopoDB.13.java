package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class TopoDB extends UnicastRemoteObject implements TopoAPI , Serializable
{
	
	private transient DBVector dbObjects = null;
	private transient DBVector interfaces = null;
	private transient DBVector nodes = null;
	private transient DBVector networks = null;
	transient DBHashtable childrenStatus = null;
	transient CommonTopoAPI comapi;
	transient DBHashtable specialKeyTable = null;
	transient CommonLockTable comlock;         
	BulkOperationsHandler bulkhandler;


	/**
	 * Checks out the object under its lock, applies the properties and stores it. Storage and
	 * transaction failures propagate; timeouts, access denial and any other failure are logged and
	 * give null.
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
			// Runs on every exit, including the null returns, so the lock taken by checkOut is
			// always released.
			unlock(mo);
		}
	}

	public ManagedObject lockAndUpdateObjectProp(ManagedObject mo, boolean isFromBulk) throws RemoteException,
													NmsStorageException, UserTransactionException
	{
		if(mo == null)
		{
			return(null);
		}
		try
		{
			// If the lock times out, this assignment never completes, so the catch blocks still
			// see the caller's object and can log its key.
			mo = lock(mo, 3, getLockTimeout());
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

	public boolean isInterfacePresent(String key) throws NmsStorageException
	,UserTransactionException
	{
		// Interfaces are stored under their real name, so the lookup must use that name. A null
		// key gives false.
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
	 * Removes the group from its members only if none of them is locked. A locked member raises
	 * TimeoutException, which is wrapped in NmsStorageException.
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

	void updateContainerChildren(Object o)
	throws NmsStorageException, UserTransactionException, RemoteException
	{
		if (!((ManagedObject)o).getIsContainer())
		{
			return;
		}
		// A failure on any child aborts the loop, so later children keep their parent key.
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
	 * The action is compared ignoring case; anything other than Add or Delete changes nothing.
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
						// The continue still runs the finally unlock but skips adding the name, so
						// only existing groups survive in the list.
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
				tmpvec.addElement(gname[i]);
			}
			// Example: with group names {g1, g2} where only g1 exists and is a group, the object
			// keeps {g1}. If none qualify, all the names are removed.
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
					// Members are removed from the group object only when the stored membership
					// removal reports success.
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
				// A parent held in memory is checked out so its children list can be edited. A
				// parent key that is not a container in memory, or is absent from storage, is
				// cleared on the object.
				if (comapi.isObjectInMemory(containerParent))
				{
					parentMo = (ManagedObject) checkOut(containerParent, getLockTimeout());	    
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
					// Locks and unlocks the parent, which waits out any current holder instead of
					// failing.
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
				unlock( parentMo);
			}
		}
		if( parentChecklock )
		{
			String[] children = parentMo.getChildrenKeys();
			String[] newChildren = null;
			boolean found = false;
			boolean isValChanged = false;
			// Add appends the key only when it is absent. Example: {a, b} plus c gives {a, b, c},
			// while adding b leaves the list unchanged.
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
						// Sized for exactly one removed entry, matching the single key found
						// above.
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
				// The parent's new children list is written to memory only.
				comapi.updateObjectInMemoryOnly(parentMo);
			}
			unlock(parentMo);
		}
	}

	/**
	 * Fails fast: the first locked key throws rather than waiting. It never returns false.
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
				// Acquiring and at once releasing the lock blocks until any current holder lets
				// go, up to the lock timeout.
				unlock(lobj.lock(3, getLockTimeout()), key);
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

	/**
	 * Returns null rather than an empty array when nothing is locked.
	 */
	public String[] getLockedObjectKeys() throws RemoteException
	{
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
	 * Each store is cleared and then restored, so cached key lists are reloaded after bulk deletes
	 * have removed objects behind them.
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

	void notifyClients(String netKey) throws NmsStorageException, UserTransactionException
	{
		updateIsLocalInterfacesDiscovered();
		Properties pr = new Properties();
		// Class-based deletes pass the literal string "null" as the key.
		CvcMaintainer.update("list","BulkDelete",netKey,pr);
	}

	/**
	 * Every object is recorded in dbObjects by key. Interfaces are recorded by their real name
	 * instead, with name + "Special" mapping back to the key.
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
				return(deleteObject(lock(mo, 3, getLockTimeout()), true, true));
			}
			boolean deleted = bulkhandler.deleteObjectAndSubElements(mo);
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
			// Failures other than storage, transaction and remote ones are printed and reported as
			// false.
			e.printStackTrace();
			return(false);
		}
	}

	public void deleteObjects(String className, Properties props) throws RemoteException, NmsStorageException,
													UserTransactionException
	{
		deleteObjects(className, props, true);
	}

	public void deleteObjects(String className, Properties props, boolean isFromBulk) throws RemoteException, NmsStorageException,
													UserTransactionException
	{
		bulkhandler.deleteObjects(className, props, isFromBulk);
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

}
