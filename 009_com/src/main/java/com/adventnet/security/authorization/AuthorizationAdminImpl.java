/*
 * Remote administration service for users, groups, authorized views and operations. It keeps all
 * stored data in RelationalAuthData and tells registered observers about changes. init must run
 * first with a RelationalAPI; it builds the RelationalAuthData, takes the shared TransactionAPI
 * and can start a scheduler for user-expiration checks. Most changes follow one pattern: begin a
 * transaction, make the relational change, commit, and on failure roll back and throw an
 * AuthorizationException. Only after a successful commit does the method build a Properties of
 * affected "username" and "operationname" and send it to the "all", "user" or "operation"
 * notifier. List-based methods pass a flag that is true only for the last item, so the XML copy is
 * written once per call.
 */
package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;

/**
 * Implements both the admin interface and the custom-view-scope lookup (getCriteria,
 * getAllCustomViewScope) on one RMI-exported object, so both share the same RelationalAuthData and
 * transaction handle.
 */
public class AuthorizationAdminImpl extends UnicastRemoteObject implements AuthorizationAdmin, CustomViewScopeAPI
{
	/**
	 * The RelationalAPI handed to init; it is passed on to RelationalAuthData.init and kept here.
	 */
	RelationalAPI authRelAPI = null;
	/**
	 * Every read and write in this class goes through this object; it stays null until init
	 * succeeds.
	 */
	RelationalAuthData relAuthData = null;
	/**
	 * The shared TransactionAPI instance from init, used by beginTxn, commitTxn and rollbackTxn.
	 */
	private TransactionAPI txnAPI=null;

	/**
	 * Notifier for observers that want every event; per instance, created lazily on the first
	 * register or deregister call.
	 */
	com.adventnet.nms.store.Notifier allNotifier = null;
	/**
	 * Static, so user events (adduser, deleteuser, userenabled, userdisabled, userexpired) reach
	 * observers registered through any instance; creation is guarded by the class lock in the
	 * register and deregister methods.
	 */
	static com.adventnet.nms.store.Notifier userNotifier = null;
	/**
	 * Per-instance notifier for operation events (addoperation, deleteoperation); null until an
	 * observer registers or deregisters.
	 */
	com.adventnet.nms.store.Notifier operNotifier = null;
	/**
	 * Maps each AuthObserver to the Dispatcher that wraps it, so deregistration can remove the
	 * same wrapper that was added to allNotifier.
	 */
	Hashtable allDispatcher = null;
	/**
	 * Static counterpart of allDispatcher for the static userNotifier.
	 */
	static Hashtable userDispatcher = null;
	Hashtable operDispatcher = null;
	/**
	 * Scheduler started by init when an expiration interval is set; it is public and static, so it
	 * is shared by every instance.
	 */
	public static Scheduler sch = null;
	/**
	 * Period in milliseconds between user-expiration checks; zero, the default, means init starts
	 * no scheduler.
	 */
	public static long intervalForExpirationCheck = 0;
	/**
	 * Cache of user name to expiry time as a Long in epoch milliseconds; loaded lazily by
	 * checkUsersExpired and reloaded by setUserExpirationTime.
	 */
	private static Hashtable userExpirationTable = null;
	public static boolean changePasswordForNewUser = false;
	/**
	 * Copied into RelationalAuthData at init and also read by the list methods to decide whether
	 * to call updateXML directly.
	 */
	public static boolean persistDataInXML = true;//should be persisted by default

	/**
	 * The implicit super() exports this object for RMI, which is why RemoteException is declared;
	 * nothing else is set up here, so init must run before any other method.
	 */
	public AuthorizationAdminImpl() throws RemoteException
	{
	}

	/**
	 * Accepts only a RelationalAPI; any other object, including null, fails the instanceof test
	 * and ends in the "Need to pass RelationalAPI" exception.
	 */
	public void init(Object api) throws RemoteException,AuthorizationException
	{
		if( api instanceof RelationalAPI )
		{
			authRelAPI = (RelationalAPI)api;
			relAuthData = new RelationalAuthData();
			// The config path and XML flag are copied before relAuthData.init, so
			// setSecurityConfPath and persistDataInXML must be set before init; later changes to
			// them do not reach relAuthData.
			relAuthData.setSecurityConfPath(securityConfPath);
                        relAuthData.setPersistDataInXML(persistDataInXML);
			relAuthData.init(authRelAPI);
                        this.txnAPI=TransactionAPI.getInstance();

			// A non-zero interval starts the scheduler and registers a SecurityScheduler on this
			// instance; with zero, expiry is only checked when checkUsersExpired is called
			// directly.
			if(intervalForExpirationCheck != 0)
			{
				// The scheduler is started only if it is not already alive, so calling init again
				// does not start the thread twice.
				sch = com.adventnet.management.scheduler.Scheduler.createScheduler( " Security "  , 1 );
				if(!sch.isAlive())
					sch.start();
				new SecurityScheduler(this);
											System.out.println("Security Scheduler started with an interval " + intervalForExpirationCheck + " milliseconds.");
			}
			else
				NmsLogMgr.MISCERR.log("Security Scheduler used for UserExpirationCheck is not started, because the interval to check for each user expiration time is set to zero.",1);

		}
		else
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Need to pass RelationalAPI"));
	}

	/**
	 * Defaults to the current directory; it only has an effect when set before init.
	 */
	String securityConfPath = ".";
	public void setSecurityConfPath(String path)
	{
		securityConfPath = path;
	}

	// Notifier and Dispatcher
	public boolean registerForAllUpdates(AuthObserver obs) throws RemoteException
	{
		// The notifier and map are created on first use, so events before the first registration
		// are skipped by the null checks at each notify site.
		if(allNotifier == null)
			allNotifier = new com.adventnet.nms.store.Notifier();
		if(allDispatcher == null)
			allDispatcher = new Hashtable();

		// Each observer is wrapped in a new Dispatcher and stored under the observer as the key;
		// registering the same observer again replaces the map entry, but the earlier Dispatcher
		// stays on the notifier.
		Dispatcher d = new Dispatcher(obs);
		allNotifier.addObserver(d);
		allDispatcher.put(obs,d);
		return true;
	}

	public boolean deRegisterFromAllUpdates(AuthObserver obs) throws RemoteException
	{
		// Deregistering also creates the notifier if it is missing, so after this call the
		// channel's notify calls run even when no observer remains.
		if(allNotifier == null)
			allNotifier = new com.adventnet.nms.store.Notifier();
		if(allDispatcher == null)
			allDispatcher = new Hashtable();

		Dispatcher d=(Dispatcher)allDispatcher.get(obs);
		allNotifier.deleteObserver(d);
		allDispatcher.remove(obs);
		return true;
	}

	public boolean registerForUserUpdates(AuthObserver ob) throws RemoteException
	{
		// Only the lazy creation of the shared static fields runs under the class lock; adding the
		// observer and the map entry happens after the lock is released.
		synchronized(AuthorizationAdminImpl.class)
		{
		if(userNotifier == null)
			userNotifier = new com.adventnet.nms.store.Notifier();
		if(userDispatcher == null)
			userDispatcher = new Hashtable();
		}

		Dispatcher d = new Dispatcher(ob);
		userNotifier.addObserver(d);
		userDispatcher.put(ob,d);
		return true;
	}

	public boolean deRegisterFromUserUpdates(AuthObserver obs) throws RemoteException
	{
		synchronized(AuthorizationAdminImpl.class)
		{
		if(userNotifier == null)
			userNotifier = new com.adventnet.nms.store.Notifier();
		if(userDispatcher == null)
			userDispatcher = new Hashtable();
		}

		Dispatcher d=(Dispatcher)userDispatcher.get(obs);
		userNotifier.deleteObserver(d);
		userDispatcher.remove(obs);
		return true;
	}

	public boolean registerForOperationUpdates(AuthObserver ob) throws RemoteException
	{
		if(operNotifier == null)
			operNotifier = new com.adventnet.nms.store.Notifier();
		if(operDispatcher == null)
			operDispatcher = new Hashtable();

		Dispatcher d = new Dispatcher(ob);
		operNotifier.addObserver(d);
		operDispatcher.put(ob,d);
		return true;
	}

	public boolean deRegisterFromOperationUpdates(AuthObserver obs) throws RemoteException
	{
		if(operNotifier == null)
			operNotifier = new com.adventnet.nms.store.Notifier();
		if(operDispatcher == null)
			operDispatcher = new Hashtable();

		Dispatcher d = (Dispatcher)operDispatcher.get(obs);
		operNotifier.deleteObserver(d);
		operDispatcher.remove(obs);
		return true;
	}

	/**
	 * Rejects null names and an existing user name before opening a transaction; an
	 * AuthorizationException from the insert is rethrown unchanged, a RemoteException is passed
	 * through, and any other exception is wrapped with its cause.
	 */
	public boolean createUser(String userName,String groupName) throws RemoteException,AuthorizationException
	{
		if(groupName == null || userName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName/GroupName is null"));
		else
		{
			if(isUserNamePresent(userName))
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("The user/group is ")+AdventNetResourceBundle.getInstance().getString("already present"));
			else
			{
               
				try
				{
                    this.addUserAndGroup(userName, groupName);
					return true;
				}
				catch(AuthorizationException ae)
				{
					throw ae;
				}
				catch(Exception e)
				{
					if(e instanceof RemoteException)
						throw (RemoteException)e;
					else
						throw new AuthorizationException(e.getMessage(),e);
				}
			}
		}
    }
    
    /**
     * Shared begin, change, commit pattern; on failure the rollback runs, and if the rollback
     * itself fails, both messages are joined with " AND " in a single AuthorizationException.
     */
    private void addUserAndGroup(String userName, String groupName) throws AuthorizationException{
        try{
            this.beginTxn();
            relAuthData.addUserAndGroup(userName, groupName);
            this.commitTxn();
        }catch(Exception e){
            String errString ="[AuthorizationAdminImpl] : Exception while adding USER : "+userName+" "+
            "and GROUP : "+groupName+
            " , Message :  "+e.getMessage();
            
            try{
                this.rollbackTxn(errString);
            }catch(Exception e1){
                throw new AuthorizationException(errString+" AND "+e1.getMessage());
            }
            throw new AuthorizationException(errString);
        }
		// The "adduser" event carries the user name as a plain String under "username", unlike the
		// operation events, which carry a Vector.
		Properties prop = new Properties();
		prop.put("username",userName);
		if(allNotifier != null)
			allNotifier.notify("adduser",prop);
		if(userNotifier !=null)
			userNotifier.notify("adduser",prop);
    }
    
    
	/**
	 * Same flow as createUser(String, String), but an owner name is also required and stored with
	 * the user and group.
	 */
	public boolean createUserForOwner(String userName,String groupName,String ownerName) throws RemoteException,AuthorizationException
	{
		if(groupName == null || userName == null || ownerName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName/GroupName/ownerName is null"));
		else
		{
			if(isUserNamePresent(userName))
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("The user/group is ")+AdventNetResourceBundle.getInstance().getString("already present"));
			else
			{
				
				try
				{
                    this.addUserAndGroup(userName, groupName, ownerName);
					return true;
				}
				catch(AuthorizationException ae)
				{
					throw ae;
				}
				catch(Exception e)
				{
					if(e instanceof RemoteException)
						throw (RemoteException)e;
					else
						throw new AuthorizationException(e.getMessage(),e);
				}
			}
		}
    }
    
    
    /**
     * The owner is passed through to RelationalAuthData; the event sent afterwards is the same
     * "adduser" event as in the ownerless version.
     */
    private void addUserAndGroup(String userName,String groupName,String ownerName) throws AuthorizationException{
        try{
            this.beginTxn();
            relAuthData.addUserAndGroup(userName,groupName,ownerName);
            this.commitTxn();
        }catch(Exception e){
            String errString ="[AuthorizationAdminImpl] : Exception while adding USER : "+userName+" "+
            "GROUP : "+groupName+
            " and OWNER : "+ownerName+
            ", Message :  "+e.getMessage();
            
            try{
                this.rollbackTxn(errString);
            }catch(Exception e1){
                throw new AuthorizationException(errString+" AND "+e1.getMessage());
            }
            throw new AuthorizationException(errString);
        }
		Properties prop = new Properties();
		prop.put("username",userName);
		if(allNotifier != null)
			allNotifier.notify("adduser",prop);
		if(userNotifier !=null)
			userNotifier.notify("adduser",prop);
    }
    
    
	/**
	 * Only the group and password are checked for null here; a null userName is rejected one step
	 * later by isUserNamePresent with "UserName is null".
	 */
	public boolean createUser(String userName, String groupName, String passwd) throws RemoteException,AuthorizationException
	{
		if(groupName == null || passwd == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName/Password is null"));
		else
		{
			if(isUserNamePresent(userName))
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("The user/group is ")+AdventNetResourceBundle.getInstance().getString("already present"));
			else
			{
				
				try
				{
                    this.addUserAndPass(userName, groupName, passwd);
					return true;
				}
				catch(AuthorizationException ae)
				{
					throw ae;
				}
				catch(Exception e)
				{
					if(e instanceof RemoteException)
						throw (RemoteException)e;
					else
						throw new AuthorizationException(e.getMessage(),e);
				}
			}
		}
    }
    
    /**
     * The error text only says the user was added "with PASSWORD"; the password value itself is
     * never put into the message.
     */
    private void addUserAndPass(String userName, String groupName, String passwd) throws AuthorizationException{
        try{
            this.beginTxn();
            relAuthData.addUserAndPass(userName, groupName, passwd);
            this.commitTxn();
        }catch(Exception e){
            String errString ="[AuthorizationAdminImpl] : Exception while adding USER : "+userName+
            " and GROUP : "+groupName+
            " with PASSWORD "+
			", Message :  "+e.getMessage();
            try{
                this.rollbackTxn(errString);
            }catch(Exception e1){
                throw new AuthorizationException(errString+" AND "+e1.getMessage());
            }
            throw new AuthorizationException(errString);
		}
		Properties prop = new Properties();
		prop.put("username",userName);
		if(allNotifier != null)
			allNotifier.notify("adduser",prop);
		if(userNotifier !=null)
			userNotifier.notify("adduser",prop);
    }

	/**
	 * The owner variant of the password overload; a null owner also fails the first check, even
	 * though the message names only group and password.
	 */
	public boolean createUserForOwner(String userName, String groupName, String passwd, String ownerName) throws RemoteException,AuthorizationException
	{
		if(groupName == null || passwd == null || ownerName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName/Password is null"));
		else
		{
			if(isUserNamePresent(userName))
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("The user/group is ")+AdventNetResourceBundle.getInstance().getString("already present"));
			else
			{
				
				try
				{
					this.addUserAndPass(userName,groupName,passwd,ownerName);
					return true;
				}
				catch(AuthorizationException ae)
				{
					throw ae;
				}
				catch(Exception e)
				{
					if(e instanceof RemoteException)
						throw (RemoteException)e;
					else
						throw new AuthorizationException(e.getMessage(),e);
				}
			}
		}
    }
    
    /**
     * The transaction, rollback and "adduser" event work as in the three-argument addUserAndPass,
     * with the owner also stored.
     */
    private void addUserAndPass(String userName, String groupName, String passwd, String ownerName) throws AuthorizationException{
        try{
            this.beginTxn();
            relAuthData.addUserAndPass(userName, groupName, passwd, ownerName);
            this.commitTxn();
        }catch(Exception e){
            String errString ="[AuthorizationAdminImpl] : Exception while adding USER : "+userName+
            " GROUP : "+groupName+
            " and OWNER : "+ownerName+
            " with PASSWORD"+
			", Message :  "+e.getMessage();
            
            try{
                this.rollbackTxn(errString);
            }catch(Exception e1){
                throw new AuthorizationException(errString+" AND "+e1.getMessage());
            }
            throw new AuthorizationException(errString);
		}
		Properties prop = new Properties();
		prop.put("username",userName);
		if(allNotifier!=null)
			allNotifier.notify("adduser",prop);
		if(userNotifier!=null)
			userNotifier.notify("adduser",prop);
    }
    

	/**
	 * A null name throws instead of returning false, so every method that checks a name through
	 * this also rejects null.
	 */
	public boolean isUserNamePresent( String userName) throws RemoteException,AuthorizationException
	{
		if(userName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else
			return relAuthData.isUserNamePresent(userName);
	}

	/**
	 * Checks membership of the user in that group, not just that both names exist.
	 */
	public boolean isUserNamePresent( String userName, String groupName) throws RemoteException,AuthorizationException
	{
		if(userName == null || groupName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName/GroupName is null"));
		else
			return relAuthData.isUserNamePresent( userName, groupName);
	}

	/**
	 * With removeTraces set, this first removes the views held only by groups that belong to this
	 * user alone. Example: user u is in G1 (members: u) and G2 (u, v). groups1 becomes [G1]. A
	 * view V1 held only by G1 is deleted, with its operations, and unlinked from G1. A view V2
	 * held by G1 and G2 is only unlinked from G1. After that, the user row itself is removed.
	 */
	public boolean removeUser(String userName, boolean removeTraces) throws RemoteException,AuthorizationException
	{
		// groups that contain only this user
		Vector groups = getAllGroupNames(userName);
		// groups1 starts as a copy so that groups can be iterated while groups1 is pruned.
		Vector groups1 = (Vector)groups.clone();

		for(int i=0;i<groups.size();i++)
		{
			Vector users = getUsers((String)groups.elementAt(i));
			// Any group with a member count other than one is dropped, leaving only the groups in
			// which this user is the sole member.
			if(users.size() != 1)
				groups1.remove((String)groups.elementAt(i));
		}

		try
		{
			// Group and view lookups above run before the transaction; everything from here,
			// including the nested removeUser(String), belongs to this transaction.
			this.beginTxn();
			if(removeTraces)
			{
				for(int i=0;i<groups1.size();i++)
				{
					Vector viewNames = getAllViewNames((String)groups1.elementAt(i));
					for(int j=0;j<viewNames.size();j++)
					{
						Vector groupsForView = relAuthData.getAllGroupsForView((String)viewNames.elementAt(j));
						Vector removedGroup = new Vector();
						// flag stays true only if every group holding the view is in groups1; one
						// outside group makes it false and keeps the view.
						boolean flag = true;
						for(int k=0;k<groupsForView.size();k++)
						{
							String viewGroup = (String)groupsForView.elementAt(k);
							if(groups1.contains(viewGroup))
								removedGroup.addElement(viewGroup);
							else
								flag = false;
						} 
						if(flag)
						{
							AuthorizedViewObject avo = new AuthorizedViewObject();
							avo.setAuthorizedViewName((String)viewNames.elementAt(j));
							removeAuthorizedView(avo);
							// Passing null as the operation name with the view name clears the
							// view's operations after the view itself is removed.
							relAuthData.removeOperationFromView(null,(String)viewNames.elementAt(j),true);
						}
						// Each sole-member group is unlinked from the view whether or not the view
						// was deleted.
						for(int l=0;l<removedGroup.size();l++)
						{
							removeViewFromGroup((String)removedGroup.elementAt(l),(String)viewNames.elementAt(j));
						}

					}
				}
			}
			// The single-argument removeUser begins and commits its own transaction inside this
			// one; see beginTxn for what happens at the nested begin.
			boolean toReturn = removeUser(userName);
			this.commitTxn();
			return toReturn;
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while removing USER : "+userName+
							  " with remove traces set to : "+removeTraces+
							  ", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
    }
    
	/**
	 * Returns false without error for an unknown user; otherwise it removes the user and sends
	 * "deleteuser" with the name as a String.
	 */
	public boolean removeUser(String userName) throws RemoteException,AuthorizationException
	{
		boolean toReturn = false;
		if(isUserNamePresent(userName))
		{
			try
			{
				this.beginTxn();
				relAuthData.removeUser(userName);
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while removing USER : "+userName+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
			Properties prop = new Properties();
			prop.put("username",userName);
			if(allNotifier != null)
				allNotifier.notify("deleteuser",prop);
			if(userNotifier != null)
				userNotifier.notify("deleteuser",prop);
			toReturn = true;
		}
		return toReturn;
	}

	/**
	 * Returns false when the user does not exist or is not in the group, without opening a
	 * transaction.
	 */
	public boolean removeUserFromGroup(String userName, String groupName) throws RemoteException,AuthorizationException
	{
		boolean toReturn = false;
		if(isUserNamePresent(userName))
		{
			if(isUserNamePresent(userName,groupName))
			{
                // The affected users and operations are collected before the removal, while the
                // user's link to the group can still be read.
                Properties prop = this.adminNotify(userName,groupName,null,null,null);
                try
                {
					this.beginTxn();
					relAuthData.removeUserFromGroup(userName,groupName,true);
					this.commitTxn();
                }
                catch(Exception e)
                {
					String errString ="[AuthorizationAdminImpl] : Exception while removing USER : "+userName+
                    " from GROUP : "+groupName+
                    ", Message :  "+e.getMessage();
					try
					{
						this.rollbackTxn(errString);
					}
					catch(Exception e1)
					{
						throw new AuthorizationException(errString+" AND "+e1.getMessage());
					}
					throw new AuthorizationException(errString);
                }
                // The removal is reported as "deleteoperation" to the operation and all channels;
                // the user channel gets nothing here.
                if(allNotifier != null)
                    allNotifier.notify("deleteoperation",prop);
                if(operNotifier != null)
                    operNotifier.notify("deleteoperation",prop);
                toReturn = true;
			}
		}
		return toReturn;
	}

	/**
	 * An empty vector is rejected like null. The user's current operations are fetched from the
	 * NmsAuthEngineAPI engine before any change, and that Properties is what gets sent.
	 */
	public boolean removeUserFromGroup(String userName, Vector vecOfgroupName) throws RemoteException,AuthorizationException
	{
		if(vecOfgroupName == null || vecOfgroupName.size()==0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector is null"));
		else
		{
			// The engine is looked up by name through NmsUtil.getAPI and cast; this lookup runs
			// even when the user turns out not to exist.
			AuthorizationEngine authEng = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
            Vector operVec = authEng.getOperationsForUser(userName);
            Properties prop = new Properties();
            Vector userVec=new Vector();
            userVec.add(userName);
            prop.put("username",userVec);
            prop.put("operationname",operVec);
			// An unknown user returns false with no transaction and no event.
			if(isUserNamePresent(userName))
			{
				boolean bulkXmlUpdate = false;
				int size = vecOfgroupName.size();
				try
				{
                    this.beginTxn();
                    for(int i=0;i<size;i++)
                    {
						// the XML file is written only with the last entry
						if(i==(size-1))
							bulkXmlUpdate = true;
						String groupName = (String)vecOfgroupName.elementAt(i);
						if(isUserNamePresent(userName,groupName))
							relAuthData.removeUserFromGroup(userName,groupName,bulkXmlUpdate);
						else
						{
							NmsLogMgr.MISCERR.log(NmsUtil.GetString("RemovingUserFromGroup : User ")+userName+NmsUtil.GetString(" is not present in the given Group")+groupName,1);
							// When the last group in the list is not one of the user's groups, the
							// flagged write never happens, so the XML is written here instead.
							// Example: groups [A, B, C] with the user only in A and B; C is last
							// and skipped, so updateXML runs.
							if(bulkXmlUpdate && persistDataInXML)
								this.updateXML();
						}
                    }
                    this.commitTxn();
				}
				catch(Exception e)
				{
					String errString ="[AuthorizationAdminImpl] : Exception while removing USER : "+userName+
                    " from GROUPs : "+vecOfgroupName+
                    ", Message :  "+e.getMessage();
					try
					{
						this.rollbackTxn(errString);
					}
					catch(Exception e1)
					{
						throw new AuthorizationException(errString+" AND "+e1.getMessage());
					}
					throw new AuthorizationException(errString);
				}
				if(allNotifier != null)
					allNotifier.notify("deleteoperation",prop);
				if(operNotifier != null)
					operNotifier.notify("deleteoperation",prop);
				return true;
			}
			return false;
		}
	}

	/**
	 * For each listed user in the group, this removes the link, and it logs users that are missing
	 * or not in the group. The event lists all given names and every operation of every view the
	 * group holds, collected before the change.
	 */
	public void removeUserFromGroup(Vector vecOfUserName, String groupName) throws RemoteException,AuthorizationException
	{
		if(vecOfUserName==null || vecOfUserName.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No User Names are given"));
		else
		{
			AuthorizationEngine authEng = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
			// The operations are gathered per view with addAll, so an operation shared by two of
			// the group's views appears twice in the event.
			Vector viewsVec = relAuthData.getViewsForGroup(groupName);
			Vector operVec = new Vector();
			Enumeration en = viewsVec.elements();
			while(en.hasMoreElements())
			{
				Vector oper = relAuthData.getOperationsForView((String)en.nextElement());
				operVec.addAll(oper);
            }
            Properties prop = new Properties();
            prop.put("username",vecOfUserName);
            prop.put("operationname",operVec);
			int size = vecOfUserName.size();
			boolean bulkXmlUpdate = false;

			String userName = null;
			try
			{
				this.beginTxn();
				for(int k=0;k<size;k++)
				{
					userName = (String)vecOfUserName.elementAt(k);
					if(isUserNamePresent(userName))
					{
						if(isUserNamePresent(userName,groupName))
						{
							// The XML flag is set only when the last user is actually removed; if
							// the last user is skipped, one of the two branches below calls
							// updateXML instead.
							if(k==(size-1))
								bulkXmlUpdate = true;
							relAuthData.removeUserFromGroup( userName, groupName, bulkXmlUpdate);
						}
						else
						{
							if(persistDataInXML && (k==(size-1)))
								this.updateXML();
							NmsLogMgr.MISCERR.log(NmsUtil.GetString("RemovingUsersFromGroup : User ")+userName+NmsUtil.GetString(" is not present in the given Group ")+groupName,1);
						}
					}
					else
					{
						if(persistDataInXML && k==(size-1))
							this.updateXML();
						NmsLogMgr.MISCERR.log(NmsUtil.GetString("RemovingUsersFromGroup : The given User ")+userName+NmsUtil.GetString(" does not exist"),1);
					}
				}
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while removing USERs : "+vecOfUserName+
                " from GROUP : "+groupName+
                ", Message :  "+e.getMessage();
                
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
            if(allNotifier != null)
                allNotifier.notify("deleteoperation",prop);
            if(operNotifier != null)
                operNotifier.notify("deleteoperation",prop);
		}
	}

	/**
	 * Empty strings are allowed. If either password is empty, the password is left unchanged, but
	 * the status check, age rewrite and status fix-up still run.
	 */
	public boolean changePassword( String userName, String old_pass, String new_pass) throws RemoteException,AuthorizationException
	{
		if(userName == null || old_pass==null || new_pass==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Parameters are null"));
		else
		{
			try
			{
				this.beginTxn();
				if(!old_pass.equals("")&&!new_pass.equals(""))
					relAuthData.changePass(userName,old_pass, new_pass);
				String curstatus = relAuthData.getUserStatus(userName,"NULL");
				// Only "passwordExpired", "enabled" and "new" may change a password; any other
				// status throws inside the try, so the password change above is rolled back.
				if(!curstatus.equals("passwordExpired")&&!curstatus.equals("enabled")&&!curstatus.equals("new"))
					throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("User status is disabled"));
				// The stored "passwdage" attribute is read back as an Integer and written again
				// through setPasswdAge, unless it is zero.
				Integer passageInt = (Integer)this.getAllAttributes(userName).get("passwdage");
				int passage=passageInt.intValue();
				if(passage!=0)
					relAuthData.setPasswdAge(userName,"NULL",passage);
				// A successful change moves a user out of "passwordExpired" or "new" into
				// "enabled"; an "enabled" user stays as is.
				if(curstatus.equals("passwordExpired")||curstatus.equals("new"))
					relAuthData.setUserStatus(userName,"enabled","NULL");
				this.commitTxn();
				return true;
			}
			catch(Exception e)
			{
				// Unlike the other methods, this overload throws only the original message,
				// whether or not the rollback succeeds.
				try
				{
					this.rollbackTxn(e.getMessage());
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(e.getMessage());
				}
				throw new AuthorizationException(e.getMessage());
			}
		}
    }
    
	/**
	 * The same flow as the three-argument overload without checking the old password; it skips the
	 * change for an empty new password and wraps failures in the usual error text.
	 */
	public boolean changePassword( String userName, String new_pass) throws RemoteException,AuthorizationException
	{
		if(userName == null || new_pass==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Parameters are null"));
		else
		{
			try
			{
				this.beginTxn();
				if(!new_pass.equals(""))
					relAuthData.changePass(userName, new_pass);
				String curstatus = relAuthData.getUserStatus(userName,"NULL");
				if(!curstatus.equals("passwordExpired")&&!curstatus.equals("enabled")&&!curstatus.equals("new"))
					throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("User status is disabled"));
				Integer passageInt = (Integer)this.getAllAttributes(userName).get("passwdage");
				int passage=passageInt.intValue();
				if(passage!=0)
					relAuthData.setPasswdAge(userName,"NULL",passage);
				if(curstatus.equals("passwordExpired")||curstatus.equals("new"))
					relAuthData.setUserStatus(userName,"enabled","NULL");
				this.commitTxn();
				return true;
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while changing the PASSWORD [called only with NEW Password] for USER : "+userName+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
		}
    }

	/**
	 * Returns true without any change when the user is already in the group, and false when the
	 * user does not exist.
	 */
	public boolean assignUserToGroup(String userName, String groupName) throws RemoteException,AuthorizationException
	{
		if(isUserNamePresent(userName))
		{
			if(isUserNamePresent(userName,groupName))
				return true;
			else
			{
				try
				{
					this.beginTxn();
					relAuthData.assignUserToGroup(userName,groupName);
					this.commitTxn();
				}
				catch(Exception e)
				{
					String errString ="[AuthorizationAdminImpl] : Exception while assigning the USER : "+userName+
					" to the GROUP : "+groupName+
                    ", Message :  "+e.getMessage();
					try
					{
						this.rollbackTxn(errString);
					}
					catch(Exception e1)
					{
						throw new AuthorizationException(errString+" AND "+e1.getMessage());
					}
					throw new AuthorizationException(errString);
				}
				// The Properties is built at most once and shared by both notifiers; it is built
				// only if at least one of them exists.
				Properties prop=null;
				if(allNotifier != null)
				{
					prop = this.adminNotify(userName,groupName,null,null,null);
					allNotifier.notify("addoperation",prop);
				}
				if(operNotifier != null)
				{
					if(prop == null)
						prop = this.adminNotify(userName,groupName,null,null,null);
					operNotifier.notify("addoperation",prop);
				}
				return true;
			}
		}
		return false;
    }
    
	/**
	 * The owner variant calls RelationalAuthData with the XML flag true; its event carries only
	 * the user name, with no "operationname" entry.
	 */
	public boolean assignUserToGroup(String userName ,String groupName ,String ownerName) throws RemoteException,AuthorizationException
	{
		if(isUserNamePresent(userName))
		{
			if(isUserNamePresent(userName,groupName))
				return true;
			else
			{
				try
				{
					this.beginTxn();
					relAuthData.assignUserToGroup(userName,groupName,ownerName,true);
					this.commitTxn();
				}
				catch(Exception e)
				{
					String errString ="[AuthorizationAdminImpl] : Exception while assigning the USER : "+userName+
					" to the GROUP : "+groupName+
                    " AND OWNER : "+ownerName+
                    ", Message :  "+e.getMessage();
					try
					{
						this.rollbackTxn(errString);
					}
					catch(Exception e1)
					{
						throw new AuthorizationException(errString+" AND "+e1.getMessage());
					}
					throw new AuthorizationException(errString);
				}
				Properties prop = new Properties();
				Vector userVec = new Vector();
				userVec.add(userName);
				prop.put("username",userVec);
				if(allNotifier != null)
					allNotifier.notify("addoperation",prop);
				if(operNotifier != null)
					operNotifier.notify("addoperation",prop);
				return true;
			}
		}
		return false;
    }
    
	/**
	 * Only null is rejected; an empty vector commits an empty transaction, still sends
	 * "addoperation" and returns true for an existing user.
	 */
	public boolean assignUserToGroup( String userName, Vector groupNames) throws RemoteException,AuthorizationException
	{
		if(groupNames == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No groupName specified"));

		if(isUserNamePresent(userName))
		{
            boolean bulkXmlUpdate = false;
            int size = groupNames.size();
			String groupName = null;
            try
            {
                this.beginTxn();
                for(int j=0;j<size;j++)
                {
					groupName = (String)groupNames.elementAt(j);
					if(isUserNamePresent(userName,groupName))
					{
						// A user's own group, named by the pattern "default " + userName + "
						// Group" (for "bob": "default bob Group"), is skipped without a log line.
						if(!groupName.equals("default " + userName + " Group"))
							NmsLogMgr.MISCERR.log(NmsUtil.GetString("AssigningUserToGroup : User ")+userName+NmsUtil.GetString(" is already assigned to the given Group ")+groupName,1);
						if(persistDataInXML && (j==(size-1)))
							this.updateXML();
					}
					else
					{
						// The XML flag is true only when the last group is actually assigned; if
						// the last group was already a member, the branch above writes the XML.
						if(j==(size-1))
							bulkXmlUpdate = true;
						relAuthData.assignUserToGroup(userName,groupName,"NULL",bulkXmlUpdate);
					}
                }
                this.commitTxn();
            }catch(Exception e)
            {
				String errString ="[AuthorizationAdminImpl] : Exception while assigning the USER : "+userName+
                " to the GROUPs : "+groupNames+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
            }
            // The user's operations are read from the engine after commit, so the event reflects
            // the new memberships; it is skipped when neither notifier exists.
            Properties prop=null;
            if(allNotifier != null || operNotifier != null)
            {
                AuthorizationEngine authEng = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
                Vector operVec = authEng.getOperationsForUser(userName);
                prop = new Properties();
                Vector userVec = new Vector();
                userVec.add(userName);
                prop.put("username",userVec);
                prop.put("operationname",operVec);
            }
            if(allNotifier != null)
				allNotifier.notify("addoperation",prop);
            if(operNotifier!=null)
				operNotifier.notify("addoperation",prop);
			return true;
		}
		return false;
    }
    
    
	/**
	 * Existing users not yet in the group are added, and the others are logged; the "NULL" owner
	 * string is passed through for the ownerless case.
	 */
	public void assignUserToGroup( Vector vecOfUserName,String groupName) throws RemoteException,AuthorizationException
	{
		if(vecOfUserName == null || vecOfUserName.size()==0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No UserNames are specified"));
		boolean bulkXmlUpdate = false;
		int size=vecOfUserName.size();
		try
		{
			this.beginTxn();
			for(int l=0;l<size;l++)
			{
				String userName = (String)vecOfUserName.elementAt(l);
				if(isUserNamePresent(userName))
				{
					if(isUserNamePresent(userName,groupName))
					{
						if(persistDataInXML && (l==(size-1)))
							this.updateXML();
						NmsLogMgr.MISCERR.log(NmsUtil.GetString("AssigningUsersToGroup : User ")+userName+NmsUtil.GetString(" is already assigned to the given Group ")+groupName,1);
					}
					else
					{
						if(l==(size-1))
							bulkXmlUpdate = true;
						relAuthData.assignUserToGroup(userName,groupName,"NULL",bulkXmlUpdate);
					}
				}
				else
				{
					if(persistDataInXML && (l==(size-1)))
						this.updateXML();
					NmsLogMgr.MISCERR.log(NmsUtil.GetString("AssigningUsersToGroup : The given User ")+userName+NmsUtil.GetString("does not exist"),1);
				}
			}
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while assigning USERs : "+vecOfUserName+
            " to the GROUP : "+groupName+
            ", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		// The event is built after commit from the group's views and their operations and lists
		// every given name, including names that were skipped.
		AuthorizationEngine authEng = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
		Vector viewsVec = relAuthData.getViewsForGroup(groupName);
		Vector operVec = new Vector();
		Enumeration en = viewsVec.elements();
		while(en.hasMoreElements())
		{
			Vector oper = relAuthData.getOperationsForView((String)en.nextElement());
			operVec.addAll(oper);
        }
        Properties prop = new Properties();
        prop.put("username",vecOfUserName);
        prop.put("operationname",operVec);
		if(allNotifier != null)
			allNotifier.notify("addoperation",prop);
		if(operNotifier!=null)
			operNotifier.notify("addoperation",prop);
    }

	/**
	 * Creates a single view with the XML flag true and sends no event.
	 */
	public void createAuthorizedView(AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException
	{
		if(authViewObj==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		else if(authViewObj.getAuthorizedViewName()==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
		else
		{
			try
            {
				this.beginTxn();
				relAuthData.createAuthorizedView(authViewObj,true);
				this.commitTxn();
            }
            catch(Exception e)
            {
				String errString ="[AuthorizationAdminImpl] : Exception while creating AuthorizedView : "+authViewObj.getAuthorizedViewName()+
				" with View Properties : "+authViewObj.getViewProperties()+
				", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
            }
		}
	}

	/**
	 * Items before the last are written with the XML flag false. A null item or an item without a
	 * name stops the loop; the XML is written first for the items already processed, and then the
	 * exception goes to the catch below, which rolls back.
	 */
	public void createAuthorizedView(Vector authViewObjVec) throws RemoteException,AuthorizationException
	{
		if(authViewObjVec==null || authViewObjVec.size()==0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector is null"));
		else
		{
			boolean bulkXmlUpdate = false;
			int size=authViewObjVec.size();
			try
            {
				this.beginTxn();
                for(int i=0;i<size;i++)
                {
					if(i==(size-1))
						bulkXmlUpdate = true;
					AuthorizedViewObject authViewObj = (AuthorizedViewObject)authViewObjVec.elementAt(i);
					if(authViewObj==null){
						if(persistDataInXML)
							this.updateXML();
						throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
					}
					else if(authViewObj.getAuthorizedViewName()==null) {
						if(persistDataInXML)
							this.updateXML();
						throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
					}
                    else
                    {
						relAuthData.createAuthorizedView(authViewObj,bulkXmlUpdate);
                    }
                }
				this.commitTxn();
            }
            catch(Exception e)
            {
				String errString ="[AuthorizationAdminImpl] : Exception while creating AuthorizedViews : "+authViewObjVec+
				", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
            }
		}
	}

	/**
	 * Removes the view by the name in the object and sends no event; removeUser(String, boolean)
	 * calls this inside its own transaction.
	 */
	public void removeAuthorizedView(AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException
	{
		if(authViewObj==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		else if(authViewObj.getAuthorizedViewName()==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
		else
		{
			try
            {
				this.beginTxn();
				relAuthData.removeAuthorizedView(authViewObj);
				this.commitTxn();
            }
            catch(Exception e)
            {
				String errString ="[AuthorizationAdminImpl] : Exception while removing AuthorizedView : "+authViewObj.getAuthorizedViewName()+
				" with View Properties : "+authViewObj.getViewProperties()+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
            }
		}
	}

	/**
	 * After commit, the event lists the group's users and the view's operations, built through the
	 * group and view branch of adminNotify.
	 */
	public void assignViewToGroup(String groupName,String authorizedViewName) throws RemoteException,AuthorizationException
    {
		try
        {
			this.beginTxn();
			relAuthData.assignViewToGroup(groupName,authorizedViewName);
			this.commitTxn();
        }
        catch(Exception e)
        {
			String errString ="[AuthorizationAdminImpl] : Exception while assigning AuthorizedView : "+authorizedViewName+" "+
            "to the GROUP : "+groupName+
            ", Message :  "+e.getMessage();
			
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
        }
		Properties prop=null;
		if(allNotifier != null)
		{
			prop = this.adminNotify(null,groupName,authorizedViewName,null,null);
			allNotifier.notify("addoperation",prop);
		}
		if(operNotifier != null)
		{
			if(prop == null)
				prop = this.adminNotify(null,groupName,authorizedViewName,null,null);
			operNotifier.notify("addoperation",prop);
		}
    }
    
	/**
	 * Passes the owner and XML flag true to RelationalAuthData; this overload sends no event.
	 */
	public void assignViewToGroup(String groupName, String authorizedViewName, String ownerName) throws RemoteException,AuthorizationException
	{
		try
		{
			this.beginTxn();
			relAuthData.assignViewToGroup(groupName,authorizedViewName,ownerName,true);
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while assigning AuthorizedView : "+authorizedViewName+
			" to the GROUP : "+groupName+
            " AND OWNER : "+ownerName+
            ", Message :  "+e.getMessage();
            
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
	}

	/**
	 * Checks only the object and its name, then calls assignViewToGroup(String, String), which has
	 * its own transaction and event.
	 */
	public void assignViewToGroup(String groupName,AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException
	{
		if(authViewObj==null || authViewObj.getAuthorizedViewName()==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		else
		{
			assignViewToGroup(groupName,authViewObj.getAuthorizedViewName());
		}
	}

	/**
	 * Null is rejected, but an empty vector runs an empty transaction and sends an event with
	 * empty lists.
	 */
	public void assignViewToGroup( Vector groupNameVec,String authorizedViewName) throws RemoteException,AuthorizationException
	{
		if(groupNameVec == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector of groupNames is null"));
		boolean bulkXmlUpdate = false;
		int size=groupNameVec.size();
		try
		{
			this.beginTxn();
			for(int i=0;i<size;i++)
			{
				if(i==(size-1))
					bulkXmlUpdate = true;
				relAuthData.assignViewToGroup((String)groupNameVec.elementAt(i),authorizedViewName,"NULL",bulkXmlUpdate);
			}
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while assigning AuthorizedView : "+authorizedViewName+
			" to the GROUPs : "+groupNameVec+
            ", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		// Users are gathered per group with addAll, so a user in two of the groups is listed
		// twice.
		Vector userVecAll = new Vector();
		Enumeration en = groupNameVec.elements();
		while(en.hasMoreElements())
		{
			String groupName = (String)en.nextElement();
			Vector userVec = relAuthData.getUsers(groupName);
			userVecAll.addAll(userVec);
        }
        Vector operVec = relAuthData.getOperationsForView(authorizedViewName);
        Properties prop = new Properties();
        prop.put("username",userVecAll);
        prop.put("operationname",operVec);
		if(allNotifier != null)
			allNotifier.notify("addoperation",prop);
		if(operNotifier!=null)
			operNotifier.notify("addoperation",prop);
    }
    
	public void removeViewFromGroup(String groupName,String authorizedViewName) throws RemoteException,AuthorizationException
	{
		// The group's users and the view's operations are captured before the link is removed,
		// since afterwards they can no longer be read through the link.
		Properties prop = this.adminNotify(null,groupName,authorizedViewName,null,null);

		try
		{
			this.beginTxn();
			relAuthData.removeViewFromGroup(groupName,authorizedViewName);
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while removing AuthorizedView : "+authorizedViewName+
			" from the GROUP : "+groupName+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		if(allNotifier != null)
			allNotifier.notify("deleteoperation",prop);
		if(operNotifier != null)
			operNotifier.notify("deleteoperation",prop);
	}

	/**
	 * Checks the object and its name, then calls removeViewFromGroup(String, String).
	 */
	public void removeViewFromGroup(String groupName,AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException
	{
		if(authViewObj==null || authViewObj.getAuthorizedViewName()==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		else
			removeViewFromGroup(groupName,authViewObj.getAuthorizedViewName());
	}
	
	/**
	 * After commit, the event lists the operation name and the users holding it, built through the
	 * operation-only branch of adminNotify.
	 */
	public void addOperation(String operationName,String parentOperationName) throws RemoteException,AuthorizationException
	{		 
		try
		{
			this.beginTxn();
			relAuthData.addOperation(operationName,parentOperationName);
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while adding Operation : "+operationName+" "+
			"to the parent Operation : "+parentOperationName+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		Properties prop=null;
		if(allNotifier != null)
		{
			prop = this.adminNotify(null,null,null,operationName,null);
			allNotifier.notify("addoperation",prop);
		}
		if(operNotifier != null)
		{
			if(prop == null)
				prop = this.adminNotify(null,null,null,operationName,null);
			operNotifier.notify("addoperation",prop);
		}

	}

	/**
	 * This overload with a parent name removes the entry and sends no event.
	 */
	public void removeOperation(String operationName,String parentOperationName) throws RemoteException,AuthorizationException
	{
		try
		{
			this.beginTxn();
			relAuthData.removeOperation(operationName,parentOperationName);
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while removing Operation : "+operationName+" "+
			"with the parent Operation : "+parentOperationName+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
	}
	
	public void removeOperation(String operationName) throws RemoteException, AuthorizationException 
	{
		// The users who hold the operation are captured before it is deleted; the event goes to
		// the operation channel first, then to the all channel.
		Properties prop = this.adminNotify(null,null,null,operationName,null);

		try
		{
			this.beginTxn();
			relAuthData.removeOperation(operationName,true);
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while removing Operation : "+operationName+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		if(operNotifier != null)
			operNotifier.notify("deleteoperation",prop);
		if(allNotifier != null)
			allNotifier.notify("deleteoperation",prop);
	}

	public void removeOperation(Vector vecOfOperations) throws RemoteException, AuthorizationException
	{
		if(vecOfOperations == null || vecOfOperations.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operation Name Vector is null"));

		// The holders of every listed operation are read before the deletion; a user holding
		// several of them appears more than once.
		Vector userVecAll = new Vector();
		Enumeration en = vecOfOperations.elements();
		while(en.hasMoreElements())
		{
			String operName = (String)en.nextElement();
			Vector userVec = relAuthData.getUsersForOperation(operName);
			userVecAll.addAll(userVec);
		}

		boolean bulkXmlUpdate = false;
		int size=vecOfOperations.size();
		try
		{
			this.beginTxn();
			for(int i=0;i<size;i++)
			{
				if(i==(size-1))
					bulkXmlUpdate = true;
				String operation = (String)vecOfOperations.elementAt(i);
				relAuthData.removeOperation(operation,bulkXmlUpdate);
			}
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while removing Operations : "+vecOfOperations+", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		Properties prop = new Properties();
		prop.put("username",userVecAll);
		prop.put("operationname",vecOfOperations);
		if(allNotifier != null)
			allNotifier.notify("deleteoperation",prop);
		if(operNotifier != null)
			operNotifier.notify("deleteoperation",prop);
	}
    
	/**
	 * Adds the operation to the view with exclude false; the "1" passed to adminNotify only
	 * selects its view, operation and type branch.
	 */
	public void assignOperationToView(String operationName, String authorizedViewName) throws RemoteException,AuthorizationException
	{
		try
		{
			this.beginTxn();
			relAuthData.assignOperationToView(operationName,authorizedViewName,false,true);
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while assigning Operation : "+operationName+" "+
			"to the AuthorizedView : "+authorizedViewName+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		Properties prop=null;
		if(allNotifier != null)
		{
			prop = this.adminNotify(null,null,authorizedViewName,operationName,"1");
			allNotifier.notify("addoperation",prop);
		}
		if(operNotifier != null)
		{
			if(prop == null)
				prop = this.adminNotify(null,null,authorizedViewName,operationName,"1");
			operNotifier.notify("addoperation",prop);
		}
	}

	/**
	 * Builds the event Properties from whichever arguments are non-null; each combination picks
	 * one branch, and a combination with no branch returns null. A non-AuthorizationException from
	 * a lookup is wrapped with its cause.
	 */
	private Properties adminNotify(String userName,String groupName,String viewName,String operName,String opertype) throws AuthorizationException
	{
        Properties prop = new Properties();
        
		try
		{
			//	groupName+userName
			if(groupName!=null && userName!=null && viewName==null && operName==null && opertype==null)
			{
				// The user's operations are added only if the user is currently listed in the
				// group; otherwise an empty Properties is returned. Example: group G has [u, v]
				// and userName u, so "username" is [u].
				Vector userVec = getUsers(groupName);
				int size = userVec.size();
				for(int i=0;i<size;i++)
				{
					String user = (String)userVec.elementAt(i);
					if(userName.equals(user))
					{
						String arg[] = new String[4];
						arg[0] = userName;
						arg[1] = null;
						arg[2] = null;
						arg[3] = "4";
						// The query key "4" in the argument array chooses the RelationalAuthData
						// query, with the user name in the first slot.
						Vector operVec = relAuthData.getValuesForGet(arg);
						Vector userVector = new Vector();
						userVector.addElement(userName);
						prop.put("username",userVector);
						prop.put("operationname",operVec);
					}
				}
				return prop;
			}
			//	groupName+viewName
			else if(groupName!=null && viewName!=null && userName==null && opertype==null && operName==null)
			{
				// The group and view case: every user in the group, paired with every operation of
				// the view.
				Vector userVec = relAuthData.getUsers(groupName);
				Vector operVec = relAuthData.getOperationsForView(viewName);
				prop.put("username",userVec);
				prop.put("operationname",operVec);
				return prop;
			}
			//	operName+viewName+opertype
			else if(viewName!=null && operName!=null && userName==null && groupName==null && opertype!=null)
			{
				// Reached when view, operation and type are all set; the type's value is not used,
				// so "0" and "1" give the same result: the view's users and operations.
				Vector operVec = relAuthData.getOperationsForView(viewName);
				Vector userVec = relAuthData.getUsersForView(viewName);
				prop.put("username",userVec);
				prop.put("operationname",operVec);
				return prop;
			}
			//	operName
			else if(userName==null && groupName==null && viewName==null && opertype==null)
			{
				// Reached whenever user, group, view and type are all null, whether or not
				// operName is set; the "operationname" entry is a one-element Vector.
				Vector usrVec = relAuthData.getUsersForOperation(operName);
				prop.put("username",usrVec);
                Vector v = new Vector();
				v.addElement(operName);
                prop.put("operationname",v);
				return prop;
			}
			//	viewName
			else if(opertype==null && userName==null && groupName==null)
			{
				if(viewName==null)	//	operName
				{
					Vector userVec = relAuthData.getUsersForOperation(operName);
					prop.put("username",userVec);
					prop.put("operationname",operName);
				}
				else
				{
					// A view with no type gives the view's users and all of its operations,
					// whether or not an operation name is also given.
					if(operName==null)
					{
						Vector usrVec = relAuthData.getUsersForView(viewName);
						Vector operVec = relAuthData.getOperationsForView(viewName);
						prop.put("username",usrVec);
						prop.put("operationname",operVec);
					}
					else
					{
						Vector operVec = relAuthData.getOperationsForView(viewName);
						Vector usrVec = relAuthData.getUsersForView(viewName);
						prop.put("username",usrVec);
						prop.put("operationname",operVec);
					}
				}
				return prop;
			}
			else
				return null;
		}
		catch(AuthorizationException ae)
		{
			throw ae;
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage(),e);
		}
	}

	/**
	 * Like the two-argument form, but ifExclude is passed on to the stored assignment, and "0" is
	 * passed as the adminNotify type.
	 */
	public void assignOperationToView(String operationName, String authorizedViewName, boolean ifExclude) throws RemoteException,AuthorizationException
	{
		try
		{
			this.beginTxn();
			relAuthData.assignOperationToView(operationName,authorizedViewName,ifExclude,true);
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while assigning Operation : "+operationName+" "+
			"to the AuthorizedView : "+authorizedViewName+" "+
			"with ifExclude is set to "+ifExclude+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		Properties prop=null;
		if(allNotifier != null)
		{
			prop = this.adminNotify(null,null,authorizedViewName,operationName,"0");
			allNotifier.notify("addoperation",prop);
		}
		if(operNotifier != null)
		{
			if(prop == null)
				prop = this.adminNotify(null,null,authorizedViewName,operationName,"0");
			operNotifier.notify("addoperation",prop);
		}
	}

	/**
	 * Adds each operation with exclude false; only the last call writes the XML.
	 */
	public void assignOperationToView( Vector operationNameVec,String authorizedViewName) throws RemoteException,AuthorizationException
	{
		if(operationNameVec==null || operationNameVec.size()==0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
		boolean bulkXmlUpdate = false;
		int size = operationNameVec.size();
		try
		{
			this.beginTxn();
         for(int i=0;i<size;i++)
         {
				if(i==(size-1))
					bulkXmlUpdate = true;
    			relAuthData.assignOperationToView((String)operationNameVec.elementAt(i),authorizedViewName,false,bulkXmlUpdate);
			}
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while assigning Operations : "+operationNameVec+" "+
			"to the AuthorizedView : "+authorizedViewName+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		// The event is taken from the view's state after commit, so it lists all of the view's
		// operations, not only those just added.
		Properties prop = this.notifyForOperationsToView(authorizedViewName);
		if(allNotifier != null)
			allNotifier.notify("addoperation",prop);
		if(operNotifier!=null)
			operNotifier.notify("addoperation",prop);
    }

	/**
	 * After removal, the view's current users are kept, but "operationname" is overwritten with
	 * the removed names, so observers learn which operations went away.
	 */
	public void removeOperationsFromView(Vector operationNameVec,String authorizedViewName) throws RemoteException,AuthorizationException
	{
		if(operationNameVec==null || operationNameVec.size()==0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
		boolean bulkXmlUpdate = false;
		int size = operationNameVec.size();
		try
		{
			this.beginTxn();
			for(int i=0;i<size;i++)
			{
				if(i==(size-1))
					bulkXmlUpdate = true;
				relAuthData.removeOperationFromView((String)operationNameVec.elementAt(i),authorizedViewName,bulkXmlUpdate);
			}
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while removing Operations : "+operationNameVec+" "+
			"from the AuthorizedView : "+authorizedViewName+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		Properties prop = this.notifyForOperationsToView(authorizedViewName);
		prop.put("operationname",operationNameVec);
		if(operNotifier != null)
			operNotifier.notify("deleteoperation",prop);
		if(allNotifier != null)
			allNotifier.notify("deleteoperation",prop);
	}

    /**
     * The list form with ifExclude applied to every operation; the event again lists the view's
     * full operations after commit.
     */
    public void assignOperationToView( Vector operationNameVec,String authorizedViewName,boolean ifExclude) throws RemoteException,AuthorizationException
    {
		if(operationNameVec==null || operationNameVec.size()==0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
		boolean bulkXmlUpdate = false;
		int size = operationNameVec.size();
		try
        {
			this.beginTxn();
			for(int i=0;i<size;i++)
			{
				if(i==(size-1))
					bulkXmlUpdate = true;
    			relAuthData.assignOperationToView((String)operationNameVec.elementAt(i),authorizedViewName,ifExclude,bulkXmlUpdate);
			}
			this.commitTxn();
        }
        catch(Exception e)
        {
			String errString ="[AuthorizationAdminImpl] : Exception while assigning Operations : "+operationNameVec+" "+
			"to the AuthorizedView : "+authorizedViewName+" "+
			"with ifExclude is set to "+ifExclude+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
        }
		Properties prop = this.notifyForOperationsToView(authorizedViewName);
		if(allNotifier != null)
			allNotifier.notify("addoperation",prop);
		if(operNotifier!=null)
			operNotifier.notify("addoperation",prop);
    }

    /**
     * Unwraps the view name and calls the two-argument string form.
     */
    public void assignOperationToView(String operationName, AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException
    {
		if(authViewObj==null || authViewObj.getAuthorizedViewName()==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		else
		{
			assignOperationToView(operationName,authViewObj.getAuthorizedViewName());
		}
    }

    /**
     * Unwraps the view name and calls assignOperationToView(String, String, boolean).
     */
    public void assignOperationToView(String operationName, AuthorizedViewObject authViewObj,boolean ifExclude) throws RemoteException,AuthorizationException
    {
		if(authViewObj==null || authViewObj.getAuthorizedViewName()==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		else
		{
			assignOperationToView(operationName,authViewObj.getAuthorizedViewName(),ifExclude);
		}
    }

	/**
	 * Same as the list and name form, but the view name comes from the object, which is checked
	 * after the operation list.
	 */
	public void assignOperationToView( Vector operationNameVec,AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException
	{		
		if(operationNameVec==null || operationNameVec.size()==0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
		if(authViewObj==null || authViewObj.getAuthorizedViewName()==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		else
		{
			boolean bulkXmlUpdate = false;
			int size = operationNameVec.size();
			try
			{
				this.beginTxn();
				for(int i=0;i<size;i++)
				{
					if(i==(size-1))
						bulkXmlUpdate = true;
					relAuthData.assignOperationToView((String)operationNameVec.elementAt(i),authViewObj.getAuthorizedViewName(),false,bulkXmlUpdate);
				}
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while assigning Operations : "+operationNameVec+" "+
				"to the AuthorizedView : "+authViewObj.getAuthorizedViewName()+
				", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
			Properties prop = this.notifyForOperationsToView(authViewObj.getAuthorizedViewName());
			if(allNotifier != null)
				allNotifier.notify("addoperation",prop);
			if(operNotifier!=null)
				operNotifier.notify("addoperation",prop);
		}
	}

	public void assignOperationToView( Vector operationNameVec,AuthorizedViewObject authViewObj,boolean ifExclude) throws RemoteException,AuthorizationException
	{
		if(operationNameVec==null || operationNameVec.size()==0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
		if(authViewObj==null || authViewObj.getAuthorizedViewName()==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		else
		{
			boolean bulkXmlUpdate = false;
			int size = operationNameVec.size();
			try
			{
				this.beginTxn();
				for(int i=0;i<size;i++)
				{
					if(i==(size-1))
						bulkXmlUpdate = true;
					relAuthData.assignOperationToView((String)operationNameVec.elementAt(i),authViewObj.getAuthorizedViewName(),ifExclude,bulkXmlUpdate);
				}
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while assigning Operations : "+operationNameVec+" "+
				"to the AuthorizedView : "+authViewObj.getAuthorizedViewName()+" "+
				"with ifExclude is set to "+ifExclude+
				", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
			Properties prop = this.notifyForOperationsToView(authViewObj.getAuthorizedViewName());
			// The extra null checks on prop change nothing here, since notifyForOperationsToView
			// returns a Properties or throws.
			if(allNotifier != null && prop != null)
				allNotifier.notify("addoperation",prop);
			if(operNotifier!=null && prop != null)
				operNotifier.notify("addoperation",prop);
		}
	}

	/**
	 * Builds an event for the view's current operations and users.
	 */
	private Properties notifyForOperationsToView(String viewName) throws AuthorizationException
	{
		Properties prop = null;

		try
		{
			prop = new Properties();
			Vector operVec = relAuthData.getOperationsForView(viewName);
			Vector userVec = relAuthData.getUsersForView(viewName);
			prop.put("username",userVec);
			prop.put("operationname",operVec);
			return prop;
		}
		catch(AuthorizationException ae)
		{
			throw ae;
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage(),e);
		}
	}

	/**
	 * Calls the four-argument form with ifExclude false.
	 */
	public void assignOperationToViewAndGroup(String groupName,String authorizedViewName,String operationName) throws RemoteException,AuthorizationException
	{
		this.assignOperationToViewAndGroup(groupName,authorizedViewName,operationName,false);
	}

	public void assignOperationToViewAndGroup(String groupName,String authorizedViewName,String operationName,boolean ifExclude) throws RemoteException,AuthorizationException
  	{
		try
		{
			this.beginTxn();
			// Both calls below begin and commit their own transaction and send their own events
			// inside this outer transaction, so observers may hear of the view link before the
			// operation step runs.
			this.assignViewToGroup(groupName,authorizedViewName);
			this.assignOperationToView(operationName,authorizedViewName,ifExclude);
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while assigning Operation : "+operationName+" "+
			"to the AuthorizedView : "+authorizedViewName+" "+
            "and GROUP : "+groupName+" "+
            "with ifExclude is set to "+ifExclude+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
    }

	/**
	 * Captures the view's users and operations before the removal; the type is null, so
	 * adminNotify takes its view branch.
	 */
	public void removeOperationFromView(String operationName,String authorizedViewName) throws RemoteException,AuthorizationException
	{
		Properties prop = this.adminNotify(null,null,authorizedViewName,operationName,null);

		try
		{
			this.beginTxn();
			relAuthData.removeOperationFromView(operationName,authorizedViewName,true);
			this.commitTxn();
		}
		catch(Exception e)
		{
			String errString ="[AuthorizationAdminImpl] : Exception while removing Operation : "+operationName+" "+
			"from the AuthorizedView : "+authorizedViewName+
			", Message :  "+e.getMessage();
			try
			{
				this.rollbackTxn(errString);
			}
			catch(Exception e1)
			{
				throw new AuthorizationException(errString+" AND "+e1.getMessage());
			}
			throw new AuthorizationException(errString);
		}
		if(operNotifier != null)
			operNotifier.notify("deleteoperation",prop);
		if(allNotifier != null)
			allNotifier.notify("deleteoperation",prop);
    }
    
	/**
	 * Merges group names from the group table with names found only in the view table, keeping
	 * first-seen order. Example: [A, B] and [B, C] give [A, B, C]. The vector returned by
	 * getAllGroupNames is extended directly.
	 */
	public Vector getAllGroups() throws RemoteException,AuthorizationException
	{
		Vector v1 = null;
		Vector v2 = null;
		v1 = relAuthData.getAllGroupNames();
		v2 = relAuthData.getAllGroupNamesFromViewTable();
		for(int i=0;i<v2.size();i++)
		{
			if(!v1.contains((String)v2.elementAt(i)))
				v1.add((String)v2.elementAt(i));
		}
		return v1;
	}

	/**
	 * The criteria of the user's scopes in a custom-view scope (a module's named view, such as
	 * "Alerts"): one Properties a view of the user's groups in that scope, holding the view's
	 * properties. None when the user has no view in the scope.
	 */
	public Properties[] getCriteria(String module, String userName) throws RemoteException,AuthorizationException
	{
		Vector views = relAuthData.getCommonViews(userName, module);
		Properties[] criteria = new Properties[views.size()];
		for(int i=0;i<views.size();i++)
		{
			criteria[i] = new Properties();
			// The view name goes in the first slot and the query key "12" in the last; each row
			// gives one PROPERTYNAME and PROPERTYVALUE pair.
			java.sql.ResultSet rs = relAuthData.getStatementsForGet(new String[]{(String)views.elementAt(i), null, null, "12"});
			try
			{
				// If a property name repeats within a view's rows, the last row wins, because
				// setProperty overwrites.
				while(rs != null && rs.next())
					criteria[i].setProperty(rs.getString("PROPERTYNAME"), rs.getString("PROPERTYVALUE"));
			}
			catch(java.sql.SQLException e)
			{
				throw new AuthorizationException(e.getMessage());
			}
			finally
			{
				// The result set is always closed; an error while closing is ignored so that it
				// cannot hide an earlier exception or the result.
				try { if(rs != null) rs.close(); } catch(Exception e) {}
			}
		}
		return criteria;
	}

	/**
	 * Returns the list from RelationalAuthData as is.
	 */
	public Vector getAllCustomViewScope() throws RemoteException,AuthorizationException
	{
		return relAuthData.getAllCustomViewScope();
	}

	/**
	 * Looks up the user's groups with query key "10"; the empty vector built first is replaced by
	 * the query result.
	 */
	public Vector getAllGroupNames(String userName) throws RemoteException,AuthorizationException
	{
		Vector groupNamesVector = new Vector();
		String[] args=new String[4];
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else
		{
			args[0] = userName;
			args[1] = null;
			args[2] = null;
			args[3] = "10";
			groupNamesVector = new Vector();
			try
			{
				groupNamesVector = relAuthData.getValuesForGet(args);
				return groupNamesVector;
			}
			catch(AuthorizationException ae)
			{
				throw ae;
			}
			catch(Exception e)
			{
				throw new AuthorizationException(e.getMessage(),e);
			}
		}
    }
    
	/**
	 * A thin null-checking wrapper; removeUser(String, boolean) uses it to count each group's
	 * members.
	 */
	public Vector getUsers(String groupName) throws RemoteException,AuthorizationException
	{
		Vector v = null;

		if(groupName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName is null"));
		else
		{
			try
			{
				v = relAuthData.getUsers(groupName);
				return v;
			}
			catch(AuthorizationException ae)
			{
				throw ae;
			}
			catch(Exception e)
			{
				throw new AuthorizationException(e.getMessage(),e);
			}
		}
    }
    
	/**
	 * The group's views come from query key "13", with the group name in the first slot.
	 */
	public Vector getAllViewNames(String groupName) throws RemoteException,AuthorizationException
	{
		Vector viewNamesVector = new Vector();
		String args[] = new String[4];
		if(groupName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName is null"));
		else
		{
			args[0] = groupName;
			args[1] = null;
			args[2] = null;
			args[3] = "13";
			viewNamesVector = new Vector();
			try
			{
				viewNamesVector = relAuthData.getValuesForGet(args);
				return viewNamesVector;
			}
			catch(AuthorizationException ae)
			{
				throw ae;
			}
			catch(Exception e)
			{
				throw new AuthorizationException(e.getMessage(),e);
			}
		}
    }
    
	/**
	 * Removes the owner from that user and group in one transaction, with no event.
	 */
	public void removeOwnerFromGroup(String ownerName,String userName,String groupName) throws RemoteException,AuthorizationException
	{
		if(ownerName == null || userName == null || groupName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("user/group/owner is null"));
		else
		{
			try
			{
				this.beginTxn();
				relAuthData.removeOwnerFromGroup(ownerName,userName,groupName);
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+
				" from the GROUP : "+groupName+
                " AND USER : "+userName+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
		}
	}

    /**
     * Removes the owner from every group entry that RelationalAuthData finds for that owner name.
     */
    public void removeOwnerFromGroup(String ownerName) throws RemoteException,AuthorizationException
	{
		if(ownerName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ownerName is null"));
		else
		{
			try
			{
				this.beginTxn();
				relAuthData.removeOwnerFromGroup(ownerName);
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
		}
    }

	/**
	 * Removes the owner from that view and group pair, with no event.
	 */
	public void removeOwnerFromView(String ownerName,String viewName,String groupName) throws RemoteException,AuthorizationException
	{
		if(ownerName == null || viewName == null || groupName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("view/group/owner is null"));
		else
		{
			try
			{
				this.beginTxn();
				relAuthData.removeOwnerFromView(ownerName,viewName,groupName);
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+
				" from the VIEW "+viewName+
				" AND GROUP : "+groupName+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
		}
	}

    /**
     * Removes the owner from every view entry that RelationalAuthData finds for that owner name.
     */
    public void removeOwnerFromView(String ownerName) throws RemoteException,AuthorizationException
	{
		if(ownerName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ownerName is null"));
		else
		{
			try
			{
				this.beginTxn();
				relAuthData.removeOwnerFromView(ownerName);
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+
				" from the VIEW"+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
		}
    }

	/**
	 * Removes the owner from that user, with no event.
	 */
	public void removeOwnerFromUser(String ownerName,String userName) throws RemoteException,AuthorizationException
	{
		if(ownerName == null || userName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("user/owner is null"));
		else
		{
			try
			{
				this.beginTxn();
				relAuthData.removeOwnerFromUser(ownerName,userName);
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+
				" from user : "+userName+
                " Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
		}
	}

    /**
     * Removes the owner from every user entry that RelationalAuthData finds for that owner name.
     */
    public void removeOwnerFromUser(String ownerName) throws RemoteException,AuthorizationException
	{
		if(ownerName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ownerName is null"));
		else
		{
			try
			{
				this.beginTxn();
				relAuthData.removeOwnerFromUser(ownerName);
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+
				" from the user"+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
		}
    }

	/**
	 * The raw list can repeat an operation under different parents; removeRedundantOpes reduces it
	 * to one entry per operation name.
	 */
	public Vector getAllOperations() throws RemoteException, AuthorizationException{
		Vector operations = relAuthData.getAllOperations();
		return removeRedundantOpes(operations);
	}

	/**
	 * Output order follows the first appearance of each operation name, with one object per name.
	 * When a name appears under several parents, the parent and leaf flag kept come from the
	 * parent that first appeared latest. Example: [(A, p1, leaf), (A, p2, not leaf), (B, p1)]
	 * gives A under p2, not leaf, and B under p1.
	 */
	private Vector removeRedundantOpes(Vector op){
		Vector parentOperation = new Vector();
		Vector childOperation = new Vector();
		Hashtable parentChild = new Hashtable();
		Hashtable childLeaf = new Hashtable();
		Vector toReturn = new Vector();
		OperationObject obObj1;

		for(int i=0;i<op.size();i++){
			obObj1 = (OperationObject)op.elementAt(i);
			if (!parentOperation.contains(obObj1.getParentName())){
				parentOperation.add(obObj1.getParentName());
			}
			if (!childOperation.contains(obObj1.getOperationName())){
				childOperation.add(obObj1.getOperationName());
			}
		}
		// The outer loop runs over distinct parents in first-seen order, and each later match
		// overwrites the entry for the operation in both hashtables.
		for(int j=0;j<parentOperation.size();j++){

			for (int i=0;i<op.size();i++){
				obObj1 = (OperationObject)op.elementAt(i);

				if (((String)parentOperation.elementAt(j)).equals(obObj1.getParentName())){
					parentChild.put(obObj1.getOperationName(),(String)parentOperation.elementAt(j));
					// The leaf flag is stored as the text "true" or "false" and turned back into a
					// boolean below.
					childLeaf.put(obObj1.getOperationName(),(obObj1.isIsLeaf()==true)?("true"):("false"));
				}
			}

		}

		for(int k=0; k<childOperation.size(); k++){
			OperationObject operObject = new OperationObject();
			operObject.setParentName((String)parentChild.get(((String)childOperation.elementAt(k))));
			operObject.setOperationName((String)childOperation.elementAt(k));
			operObject.setIsLeaf((((String)childLeaf.get(((String)childOperation.elementAt(k)))).equals("true"))?(true):false);
			toReturn.addElement(operObject);
		}
		return toReturn;
	}

	/**
	 * Returns the RelationalAuthData hashtable for the view after a null check.
	 */
	public Hashtable getOperationsForViewInHash(String viewName)
		 throws RemoteException,AuthorizationException
	{
		if(viewName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("viewName is null"));
		else
			return relAuthData.getOperationsForViewInHash(viewName);
	}

	/**
	 * Same null check as getOperationsForViewInHash, but it reads the assigned-operations table.
	 */
	public Hashtable getOperationsForView(String viewName)
		 throws RemoteException,AuthorizationException
	{
		if(viewName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("viewName is null"));
		else
			return relAuthData.getOperationsAssignedForView(viewName);
	}

	/**
	 * Before the new status is written, leaving "passwordExpired" reapplies the stored password
	 * age, and leaving "userExpired" reapplies the stored user age through setUserExpirationTime.
	 * Only "enabled", "disabled" and "forcedOut" send an event.
	 */
	public void setUserStatus(String userName,String status) throws RemoteException,AuthorizationException
	{
		if(userName==null || status==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else if(!this.isUserNamePresent(userName))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		else
		{
			try
			{
				this.beginTxn();
				String curstatus = relAuthData.getUserStatus(userName,"NULL");
				if(curstatus.equals("passwordExpired"))
				{
					relAuthData.setUserStatus(userName,status,"NULL");
					Integer passageInt = (Integer)this.getAllAttributes(userName).get("passwdage");
					int passage=passageInt.intValue();
					relAuthData.setPasswdAge(userName,"NULL",passage);
				}
				if(curstatus.equals("userExpired"))
				{
					relAuthData.setUserStatus(userName,status,"NULL");
					Integer passageInt = (Integer)this.getAllAttributes(userName).get("userage");
					int user=passageInt.intValue();
					// setUserExpirationTime opens its own nested transaction and reloads the
					// static expiry cache, so the user is checked again against the new time.
					this.setUserExpirationTime(userName,user);
				}
				// This runs even when a branch above already wrote the status, so the final status
				// is always the requested one.
				relAuthData.setUserStatus(userName,status,"NULL");
				this.commitTxn();	
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while setting user : "+userName+
				" with status : "+status+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
			Properties prop = new Properties();
			Vector ur = new Vector();
			ur.addElement(userName);
			prop.put("username",ur);
			// Statuses such as "userExpired" set by checkUsersExpired send nothing here; that
			// method sends its own "userexpired" event.
			if(status.equals("enabled"))
			{
				if(allNotifier != null)
					allNotifier.notify("userenabled",prop);
				if(userNotifier != null)
					userNotifier.notify("userenabled",prop);
			}
			else if(status.equals("disabled") || status.equals("forcedOut"))
			{
				if(allNotifier != null)
					allNotifier.notify("userdisabled",prop);
				if(userNotifier != null)
					userNotifier.notify("userdisabled",prop);
			}
		}
	}

	/**
	 * A negative age is stored as 0; a "passwordExpired" user becomes "enabled" because the new
	 * age applies from now.
	 */
	public void setPasswordAge(String userName, int passwdAgeInDays) throws RemoteException,AuthorizationException
	{
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else if(!this.isUserNamePresent(userName))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		else 
		{
			// The status is read outside the transaction, before the age is written.
			String status = relAuthData.getUserStatus(userName,"NULL");
			if (passwdAgeInDays < 0 )
				 passwdAgeInDays = 0;
			
			try
			{
				this.beginTxn();
				relAuthData.setPasswdAge(userName, "NULL", passwdAgeInDays);
				if(status.equals("passwordExpired"))
					relAuthData.setUserStatus(userName,"enabled","NULL");
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while setting password age in days : "+passwdAgeInDays+" for USER : "+userName+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
		}
	}

	public int getPasswordAge(String userName) throws RemoteException,AuthorizationException
	{
		int passwdAge;
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else if(!this.isUserNamePresent(userName))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		else
		{
			// The value returned comes from the "passwordexpirytime" attribute, not from
			// "passwdage", which setPasswordAge writes through setPasswdAge.
			Integer pass = (Integer)this.getAllAttributes(userName).get("passwordexpirytime");
			passwdAge = pass.intValue();
			return passwdAge;
		}
	}

	/**
	 * The attribute table for the user, read with the "NULL" owner string; it fails for null or
	 * unknown users.
	 */
	public Hashtable getAllAttributes(String userName) throws RemoteException,AuthorizationException
	{
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else if(!this.isUserNamePresent(userName))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		else
		{
			return relAuthData.getAllAttributes(userName,"NULL");
		}
	}

	/**
	 * Negative days are stored as 0; a "userExpired" user becomes "enabled". The cache is reloaded
	 * only after commit, so a failed call leaves it unchanged.
	 */
	public void setUserExpirationTime(String userName, int noOfDays) throws RemoteException,AuthorizationException
	{
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else if(!this.isUserNamePresent(userName))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		else 
		{
			String status = relAuthData.getUserStatus(userName,"NULL");
			if (noOfDays < 0 )
				 noOfDays = 0;
			
			try
			{
				this.beginTxn();
				relAuthData.setUserExpirationTime(userName,noOfDays,"NULL");
				if(status.equals("userExpired"))
					relAuthData.setUserStatus(userName,"enabled","NULL");
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while setting user expiration time : "+noOfDays+" (days) for USER : "+userName+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
			userExpirationTable = relAuthData.getUserExpirationTable();
		}
	}

	/**
	 * Reads the "userexpirytime" attribute as an Integer.
	 */
	public int getUserExpirationTime(String userName) throws RemoteException,AuthorizationException
	{
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else if(!this.isUserNamePresent(userName))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		else
		{
			Integer userEx = (Integer)this.getAllAttributes(userName).get("userexpirytime");
			return userEx.intValue();
		}
	}

	/**
	 * The cache is loaded from RelationalAuthData on first use; an empty table returns at once
	 * without notifying.
	 */
	public void checkUsersExpired() throws RemoteException,AuthorizationException
	{
		if(userExpirationTable==null)
			userExpirationTable = relAuthData.getUserExpirationTable();
		if(userExpirationTable.size()==0)
			return;
		Vector expiredUsers = new Vector();
		Long l1;
		String user;
		Enumeration e = userExpirationTable.keys();
		while(e.hasMoreElements())
		{
			user=(String)e.nextElement();
			l1 = (Long)userExpirationTable.get(user);
			// A stored time earlier than the current clock marks the user as expired. Example: a
			// stored value of 1000 with a clock of 2000 is expired.
			if(l1.longValue() < System.currentTimeMillis() )
				expiredUsers.addElement(user);
		}
		if(expiredUsers.size()>0)
		{
			Properties prop = new Properties();
			prop.put("username",expiredUsers);
			if(allNotifier != null)
				allNotifier.notify("userexpired",prop);
			if(userNotifier != null)
				userNotifier.notify("userexpired",prop);
			// Expired users are removed from the cache only after the key scan, not during it;
			// each then gets the "userExpired" status through setUserStatus in its own
			// transaction.
			for(int i=0;i<expiredUsers.size();i++)
			{
				userExpirationTable.remove((String)expiredUsers.elementAt(i));
				this.setUserStatus((String)expiredUsers.elementAt(i),"userExpired");
			}
		}
	}

	/**
	 * Stores the descriptive name in one transaction, with no event.
	 */
	public void setDescriptiveName(String userName,String descName) throws RemoteException,AuthorizationException
	{
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else if(!this.isUserNamePresent(userName))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		else
		{
			try
			{
				this.beginTxn();
				relAuthData.populateDescriptiveName(userName,descName);
				this.commitTxn();
			}
			catch(Exception e)
			{
				String errString ="[AuthorizationAdminImpl] : Exception while setting descriptive name : for USER : "+userName+
                ", Message :  "+e.getMessage();
				try
				{
					this.rollbackTxn(errString);
				}
				catch(Exception e1)
				{
					throw new AuthorizationException(errString+" AND "+e1.getMessage());
				}
				throw new AuthorizationException(errString);
			}
		}
	}

	/**
	 * Returns the stored descriptive name for an existing user.
	 */
	public String getDescriptiveName(String userName) throws RemoteException,AuthorizationException
	{
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else if(!this.isUserNamePresent(userName))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		else
		{
			return relAuthData.queryDescriptiveName(userName);
		}
	}
	
		/**
		 * Writes the XML copy now; the list methods call this when the last item did not carry the
		 * XML flag.
		 */
		public void updateXML() throws RemoteException, AuthorizationException 
	{
		relAuthData.updateXML();
	}
	
	
	/** Begin transaction.
	 * 
	 * @throws UserTransactionException If the action is not allowed for the current Transaction state.
	 * 
	 */
	void beginTxn() throws UserTransactionException
	{
		// A NotSupportedException from begin, which in JTA means the thread already has a
		// transaction, is ignored, so a method called inside another transactional method does not
		// fail here. Any other failure is wrapped.
		try
        {
            this.txnAPI.begin();
        }
        catch(NotSupportedException nse)
        {
        }
		catch(Exception e)
		{
			throw new UserTransactionException(e.getMessage(),e);
		}
	}



	/** Roll back the current transaction.
	 * 
	 * @param message String to be logged.
	 * 
	 * @throws UserTransactionException If the action is not allowed for the current Transaction state.
	 */

	void rollbackTxn(String message) throws UserTransactionException
	{
        // Failures are not wrapped here, so a caller's catch joins their message with its own.
        txnAPI.rollback(message);
	}


	/** Commit the current transaction.
	 * 
	 * @throws UserTransactionException If the action is not allowed for the current Transaction state.
	 * 
	 */


	void commitTxn() throws UserTransactionException
	{
		// Both heuristic outcomes and any other failure are turned into a
		// UserTransactionException, which the callers' catch blocks handle by rolling back.
		try 
		{
			this.txnAPI.commit();
		}
		catch(HeuristicRollbackException hre)
		{
			throw new UserTransactionException(hre.getMessage(),hre);
		}
		catch(HeuristicMixedException hme)
		{
			throw new UserTransactionException(hme.getMessage(),hme);
		}
		catch(Exception e) 
		{
			throw new UserTransactionException(e.getMessage(),e);
		}
	}

}
