/*
 * Provides a remote administration service for users, groups, authorized views and operations,
 * passing every stored change and query to a RelationalAuthData built in init from a
 * RelationalAPI. After changes that affect access, it builds a Properties payload, usually with
 * "username" and "operationname" entries, and sends a named event through up to three Notifier
 * channels: all updates, user updates and operation updates. A channel exists only after an
 * observer has registered or deregistered on it, so events sent before then reach no one. init
 * must run before any other method. The user channel, its dispatcher map, the scheduler and the
 * expiration cache are static and shared by all instances; the other channels belong to each
 * instance.
 */
package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Being a UnicastRemoteObject, the instance is exported when it is constructed, which is why the
 * constructor declares RemoteException.
 */
public class AuthorizationAdminImpl extends UnicastRemoteObject implements AuthorizationAdmin{
	/**
	 * Set only by init; it is handed to RelationalAuthData there.
	 */
	RelationalAPI authRelAPI = null;
	/**
	 * Backend for every query and update; it stays null until init succeeds, so any other method
	 * called before init fails with a NullPointerException.
	 */
	RelationalAuthData relAuthData = null;
	/**
	 * Each channel stays null until its first register or deregister call, and every notify site
	 * checks for null, so a change made while a channel is null is reported to nobody.
	 */
	Notifier allNotifier = null;
	/**
	 * Static, so every instance shares one user channel and one dispatcher map; their lazy
	 * creation is guarded by the class lock.
	 */
	static Notifier userNotifier = null;
	Notifier operNotifier = null;
	/**
	 * Maps each registered AuthObserver to the Dispatcher wrapping it, so deregistration can find
	 * the same wrapper; registering one observer twice keeps only the latest Dispatcher in the
	 * map.
	 */
	Hashtable allDispatcher = null;
	static Hashtable userDispatcher = null;
	Hashtable operDispatcher = null;

	/**
	 * Created in init only when intervalForExpirationCheck is nonzero; public and static, so it is
	 * shared across instances.
	 */
	public static Scheduler sch = null;
	// Interval in milliseconds for checking the user expiry;
	// zero means the scheduler is not started.
        public static long intervalForExpirationCheck = 0L;
	/**
	 * Cache of user name to expiry time in milliseconds, with values read as Long and compared
	 * with System.currentTimeMillis; checkUsersExpired loads it lazily and setUserExpirationTime
	 * reloads it in full.
	 */
	private static Hashtable userExpirationTable = null;
	// ChangePassword option for new users.
	public static boolean changePasswordForNewUser =false;
	/**
	 * Does nothing beyond exporting the object; it cannot be used until init is called.
	 */
	public AuthorizationAdminImpl() throws RemoteException{
	}
	/**
	 * Only a RelationalAPI is accepted; any other object, including null since instanceof is false
	 * for null, throws AuthorizationException and leaves the instance uninitialized.
	 */
	public void init(Object apiObject) throws RemoteException, AuthorizationException{
		if(apiObject instanceof RelationalAPI){
			authRelAPI = (RelationalAPI)apiObject;
			relAuthData = new RelationalAuthData(); 
			// The path must be set before RelationalAuthData.init runs, so setSecurityConfPath
			// only has an effect if it is called before init; a later call changes this field
			// alone.
			relAuthData.setSecurityConfPath(securityConfPath);
			relAuthData.init(authRelAPI);
			// starting the scheduler
			if (intervalForExpirationCheck != 0)
			{
			    sch = Scheduler.createScheduler(" Security ", 1);
			    if(!sch.isAlive()){
				 sch.start();
			    }
			    // The SecurityScheduler is given this instance, and no reference to it is kept
			    // here.
			    new SecurityScheduler(this);
			    System.out.println("Security Scheduler started with an interval " + intervalForExpirationCheck +" milliseconds.");
			}
			else
			{
			     System.out.println("Scheduler not started because the interval for check is zero.");
			}
		}
		else{
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Need to pass RelationalAPI"));
		}
	}
	// Configuration path of security configuration files 
	String securityConfPath = ".";
	public void setSecurityConfPath(String path)
	{
	    securityConfPath = path;
	}
 	/**
 	 * Wraps the observer in a new Dispatcher, adds it to the all-updates channel and records it
 	 * under the observer; always returns true. This channel is notified at every notify site in
 	 * this class, so it receives every kind of event, user and operation alike.
 	 */
 	public boolean registerForAllUpdates(AuthObserver o) throws RemoteException{
		if(allNotifier==null){
			allNotifier = new Notifier();
		}
		if(allDispatcher==null){
			allDispatcher = new Hashtable();
		}
		Dispatcher d = new Dispatcher(o);
		allNotifier.addObserver(d);
		allDispatcher.put(o,d);
		return true;
	}

 	/**
 	 * Creates the channel and map if they are absent so the calls below never run on null; for an
 	 * observer that was never registered, get returns null, that null is passed to deleteObserver,
 	 * and remove does nothing.
 	 */
 	public boolean deRegisterFromAllUpdates(AuthObserver o) throws RemoteException{
		if(allNotifier==null){
			allNotifier = new Notifier();
		}
		if(allDispatcher==null){
			allDispatcher = new Hashtable();
		}
		Dispatcher d = (Dispatcher)allDispatcher.get(o);
		allNotifier.deleteObserver(d);
		allDispatcher.remove(o);
		return true;
	}

 	/**
 	 * The user channel carries only user lifecycle events: adduser, deleteuser, userenabled,
 	 * userdisabled and userexpired.
 	 */
 	public boolean registerForUserUpdates(AuthObserver o) throws RemoteException{
		// The class lock makes creation of the static channel and map happen once across instances
		// and threads; the add and put below run outside the lock.
		synchronized(AuthorizationAdminImpl.class){
		if(userNotifier==null){
			userNotifier = new Notifier();
		}
		if(userDispatcher==null){
			userDispatcher = new Hashtable();
		}
		}
		Dispatcher d = new Dispatcher(o);
		userNotifier.addObserver(d);
		userDispatcher.put(o,d);
		return true;
	}

 	public boolean deRegisterFromUserUpdates(AuthObserver o) throws RemoteException{
		synchronized(AuthorizationAdminImpl.class){
		if(userNotifier==null){
			userNotifier = new Notifier();
		}
		if(userDispatcher==null){
			userDispatcher = new Hashtable();
		}
		}
		Dispatcher d = (Dispatcher)userDispatcher.get(o);
		userNotifier.deleteObserver(d);
		userDispatcher.remove(o);
		return true;
	}

 	/**
 	 * The operation channel carries addoperation and deleteoperation, which are sent for group
 	 * membership, view assignment and operation changes, never for user creation or removal.
 	 */
 	public boolean registerForOperationUpdates(AuthObserver o) throws RemoteException{
		if(operNotifier==null){
			operNotifier = new Notifier();
		}
		if(operDispatcher==null){
			operDispatcher = new Hashtable();
		}
		Dispatcher d = new Dispatcher(o);
		operNotifier.addObserver(d);
		operDispatcher.put(o,d);
		return true;
	}

 	public boolean deRegisterFromOperationUpdates(AuthObserver o) throws RemoteException{
		if(operNotifier==null){
			operNotifier = new Notifier();
		}
		if(operDispatcher==null){
			operDispatcher = new Hashtable();
		}
		Dispatcher d = (Dispatcher)operDispatcher.get(o);
		operNotifier.deleteObserver(d);
		operDispatcher.remove(o);
		return true;
	}

	/**
	 * Rejects null names and names already present, then adds the user. Any failure other than
	 * RemoteException is rewrapped as AuthorizationException carrying only the message text.
	 */
	public boolean createUser(String userName, String groupName) throws RemoteException, AuthorizationException{
                if(groupName==null || userName==null){
                        throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName/GroupName is null"));
                }
		// The check is on the name alone, so a user already in any group blocks creation even for
		// a different group.
		if(isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("The user/group is ")+ AdventNetResourceBundle.getInstance().getString("already present"));
		}
		try
		{
			addUserAndGroup(userName, groupName);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			throw new AuthorizationException(e.getMessage());
		}
	 	return true;
	}

  	/**
  	 * Stores the user first, then sends adduser. Here "username" holds a plain String, unlike most
  	 * other events in this class, where it holds a Vector of names.
  	 */
  	private void addUserAndGroup(String userName, String groupName) throws AuthorizationException{
                 relAuthData.addUserAndGroup(userName, groupName);
		 Properties notifyProp = new Properties(); 	
		 notifyProp.put("username", userName);
	 	 
		 // Only the all and user channels are told; the operation channel gets no event for a new
		 // user.
		 if(allNotifier!=null){
			allNotifier.notify("adduser", notifyProp);
	 	 }	

	 	 if(userNotifier!=null){
			userNotifier.notify("adduser", notifyProp);
	 	 }
 	}

	/**
	 * Same checks and wrapping as createUser, with a null owner also rejected and the owner stored
	 * alongside the user.
	 */
	public boolean createUserForOwner(String userName, String groupName, String ownerName) throws RemoteException, AuthorizationException{
                if(groupName==null || userName==null || ownerName==null){
                        throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName/GroupName/ownerName is null"));
                }
		if(isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("The user/group is ")+ AdventNetResourceBundle.getInstance().getString("already present"));
		}
		try
		{
			addUserAndGroup(userName, groupName, ownerName);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			throw new AuthorizationException(e.getMessage());
		}
	 	return true;
	}
	
  	private void addUserAndGroup(String userName, String groupName, String ownerName) throws AuthorizationException{
                 relAuthData.addUserAndGroup(userName, groupName, ownerName);
		 Properties notifyProp = new Properties(); 	
		 notifyProp.put("username", userName);
	 	 
		 if(allNotifier!=null){
			allNotifier.notify("adduser", notifyProp);
	 	 }	

	 	 if(userNotifier!=null){
			userNotifier.notify("adduser", notifyProp);
	 	 }
 	}

	/**
	 * Unlike the two-argument form, userName is not null-checked here, but isUserNamePresent
	 * rejects a null name on the next step, so the caller still gets an AuthorizationException.
	 */
	public boolean createUser(String userName, String groupName, String pass) throws RemoteException, AuthorizationException{
                if(groupName==null || pass==null){
                        throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName/Password is null"));
                }
		if(isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("The user/group is ")+ AdventNetResourceBundle.getInstance().getString("already present"));
		}
		try
		{
			addUserAndPass(userName, groupName, pass);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			throw new AuthorizationException(e.getMessage());
		}
		return true;
	}
  	
	/**
	 * Stores the user with the password, then sends the same String-valued adduser event as
	 * addUserAndGroup.
	 */
	private void addUserAndPass(String userName, String groupName, String password) throws AuthorizationException{
                 relAuthData.addUserAndPass(userName, groupName, password);
		 Properties notifyProp = new Properties(); 	
		 notifyProp.put("username", userName);
	 	 
		 if(allNotifier!=null){
			allNotifier.notify("adduser", notifyProp);
	 	 }	

	 	 if(userNotifier!=null){
			userNotifier.notify("adduser", notifyProp);
	 	 }
 	}

	/**
	 * A null owner also throws here, with the group/password message; a null userName is caught by
	 * isUserNamePresent.
	 */
	public boolean createUserForOwner(String userName, String groupName, String pass, String ownerName) throws RemoteException, AuthorizationException{
                if(groupName==null || pass==null || ownerName==null){
                        throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName/Password is null"));
                }
		if(isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("The user/group is ")+ AdventNetResourceBundle.getInstance().getString("already present"));
		}
		try
		{
			addUserAndPass(userName, groupName, pass, ownerName);
		}
		catch(Exception e)
		{
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			throw new AuthorizationException(e.getMessage());
		}
		return true;
	}
  	
	private void addUserAndPass(String userName, String groupName, String password, String ownerName) throws AuthorizationException{
                 relAuthData.addUserAndPass(userName, groupName, password, ownerName);
		 Properties notifyProp = new Properties(); 	
		 notifyProp.put("username", userName);
	 	 
		 if(allNotifier!=null){
			allNotifier.notify("adduser", notifyProp);
	 	 }	

	 	 if(userNotifier!=null){
			userNotifier.notify("adduser", notifyProp);
	 	 }
 	}


	/**
	 * Null-checked pass-through; the backend decides whether the name exists.
	 */
	public boolean isUserNamePresent(String userName) throws RemoteException, AuthorizationException{
        	if(userName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
        	}
	 	return relAuthData.isUserNamePresent(userName);
	}

 	/**
 	 * Answers whether the user belongs to this group; the membership methods use it to skip or
 	 * refuse changes.
 	 */
 	public boolean isUserNamePresent(String userName, String groupName) throws RemoteException, AuthorizationException{
        	if(userName==null || groupName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName/GroupName is null"));
        	}
		return relAuthData.isUserNamePresent(userName, groupName);
	}

	/**
	 * Removes the user after optional view cleanup. Example: alice is the only member of G1 and
	 * shares G2 with bob. The sole-member set is [G1]. View V1 held only by G1 is deleted, its
	 * operations are cleared and it is detached from G1. View V2 held by G1 and G2 is only
	 * detached from G1. Groups themselves are never deleted here.
	 */
	public boolean removeUser(String userName, boolean withVwChks) throws RemoteException, AuthorizationException{
		Vector allGroups = getAllGroupNames(userName);
		// clone gives a separate Vector, so entries can be removed from it while allGroups is
		// being iterated.
		Vector unSameGroups = (Vector) allGroups.clone();

		for (int k=0; k<allGroups.size(); k++){
			Vector temp = getUsers((String) allGroups.elementAt(k));
			// The group came from this user's memberships, so a member list of exactly one entry
			// means the user is its only member; every other group is dropped from the set.
			if (temp.size() != 1)
				unSameGroups.remove((String)allGroups.elementAt(k));
		}

		if (withVwChks){
			for (int k=0; k<unSameGroups.size(); k++){
				Vector allViews = getAllViewNames((String) unSameGroups.elementAt(k));
				for (int j=0; j<allViews.size(); j++){
					Vector groups = relAuthData.getAllGroupsForView((String) allViews.elementAt(j));
					Vector groupsToBeRemoved = new Vector();
					boolean allCommon = true;

					for (int l=0; l<groups.size(); l++){
						String group = (String) groups.elementAt(l);
						if (unSameGroups.contains(group))
							groupsToBeRemoved.addElement(group);
						else
							allCommon = false;
					}

					// allCommon stays true only when every group holding the view is in the
					// sole-member set, so no remaining group would still see it; a view with an
					// empty group list also counts as all-common.
					if (allCommon == true){
						AuthorizedViewObject aOb = new AuthorizedViewObject();
						aOb.setAuthorizedViewName((String) allViews.elementAt(j));
						removeAuthorizedView(aOb);
						// Clears the operations still assigned to the view
						relAuthData.removeOperationFromView(null, (String) allViews.elementAt(j));
					}
					
					// Runs whether or not the view was deleted, detaching it from each sole-member
					// group and sending a deleteoperation event for each.
					for (int g=0; g<groupsToBeRemoved.size(); g++){
						removeViewFromGroup((String)groupsToBeRemoved.elementAt(g),(String) allViews.elementAt(j));
					}
				}

			}
		}

		// The user row and its deleteuser event come last, after all view cleanup.
		return removeUser(userName);
	}

	/**
	 * Returns false with no change for an unknown name; a null name makes isUserNamePresent throw.
	 * Any failure during removal or notification, RemoteException included, is rethrown as
	 * AuthorizationException with only the message.
	 */
	public boolean removeUser(String userName) throws RemoteException, AuthorizationException{
          if(isUserNamePresent(userName)){
		 try
		 {
		 	Properties notifyProp = new Properties(); 	
		 	notifyProp.put("username", userName);
		 	relAuthData.removeUser(userName);
	 	 	if(allNotifier!=null){
				allNotifier.notify("deleteuser", notifyProp);
		 	}
	 	 	if(userNotifier!=null){
				userNotifier.notify("deleteuser", notifyProp);
		 	}
		 }
		 catch(Exception e)
		 {
			throw new AuthorizationException(e.getMessage());
		 }
		 return true;
	  }
	  else{
		return false;
	  }
	}

	public boolean removeUserFromGroup(String userName, String groupName) throws RemoteException, AuthorizationException{
          if(isUserNamePresent(userName)){
          	if(isUserNamePresent(userName,groupName)){
			try{
				// Built before the delete because adminNotify's user-and-group case fills the
				// payload only while the user still appears in getUsers(groupName); after removal
				// it would return an empty Properties.
				Properties notifyProp = adminNotify(userName, groupName, null, null, null); 	
		 		//Dispatching for deleting a operation
		 		relAuthData.removeUserFromGroup(userName,groupName);
	 	 		if(allNotifier!=null){
					// The membership change is reported as deleteoperation on the all and
					// operation channels, not on the user channel.
					allNotifier.notify("deleteoperation", notifyProp);
		 		}

		 		if(operNotifier!=null){
					operNotifier.notify("deleteoperation", notifyProp);
		 		}
			}
			catch(Exception e)
			{
				throw new AuthorizationException(e.getMessage());
			}
		}
		else{
			return false;
		}
		return true;
	  }
	  else{
		return false;
	  }
	}

	/**
	 * Stops at the first group whose removal returns false; groups earlier in the vector stay
	 * removed, so the call can succeed in part. A null or empty vector throws.
	 */
	public boolean removeUserFromGroup(String userName, Vector groupNames) throws RemoteException, AuthorizationException{
               if(groupNames==null || groupNames.size()==0){
                       	throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector is null"));
               }	
	       for(int i=0; i<groupNames.size(); i++){
			if(!removeUserFromGroup(userName,(String)groupNames.elementAt(i))){
				return false;
			}
	       }
	       return true;
	}

	/**
	 * The password is written first and the status is checked afterwards, so a status other than
	 * passwordExpired, enabled or new throws after the write. If either password is empty, the
	 * write is skipped but the status and age handling still run.
	 */
	public boolean changePassword(String userName, String oldPass, String newPass) throws RemoteException, AuthorizationException{
		if(userName==null || oldPass==null || newPass==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Parameters are null"));
		}
		if(!oldPass.equals("") && !newPass.equals("")){
			relAuthData.changePass(userName, oldPass, newPass);
		}
		String userStatus = relAuthData.getUserStatus(userName, "NULL");
		if(!(userStatus.equals("passwordExpired") ||userStatus.equals("enabled") || userStatus.equals("new"))){
		        throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("User status is disabled"));
		}
		// A nonzero passwdage attribute is written back through setPasswdAge with its stored
		// value; an age of zero skips this step.
		int age = ((Integer)getAllAttributes(userName).get("passwdage")).intValue();
		if(age!=0){
			relAuthData.setPasswdAge(userName, "NULL", age);
		}
	        // A passwordExpired or new user becomes enabled once the checks above pass.
	        if(userStatus.equals("passwordExpired") ||userStatus.equals("new")){
			relAuthData.setUserStatus(userName, "enabled", "NULL");
	        } 
	        return true;
	}

	/**
	 * Same sequence as the three-argument form without checking an old password; an empty newPass
	 * skips the write but still runs the status and age steps.
	 */
	public boolean changePassword(String userName, String newPass) throws RemoteException, AuthorizationException{
		if(userName==null || newPass==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Parameters are null"));
		}
		if(!newPass.equals("")){
			relAuthData.changePass(userName, newPass);
		}
		String userStatus = relAuthData.getUserStatus(userName, "NULL");
		if(!(userStatus.equals("passwordExpired") ||userStatus.equals("enabled") || userStatus.equals("new"))){
		        throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("User status is disabled"));
		}
		int age = ((Integer)getAllAttributes(userName).get("passwdage")).intValue();
		if(age!=0){
			relAuthData.setPasswdAge(userName, "NULL", age);
		}
	        if(userStatus.equals("passwordExpired") ||userStatus.equals("new")){
			relAuthData.setUserStatus(userName, "enabled", "NULL");
	        } 
	        return true;
	}

	/**
	 * Returns false for an unknown user and true with no change if the user is already a member.
	 * The payload is built at most once, and only if at least one of the two channels exists.
	 */
	public boolean assignUserToGroup(String userName, String groupName) throws RemoteException, AuthorizationException{
         if(isUserNamePresent(userName)){
	 	if(isUserNamePresent(userName,groupName)){
			return true;
		}
	 	relAuthData.assignUserToGroup(userName, groupName);
		Properties notifyProp = null;
	 	if(allNotifier!=null){
			// Built after the insert, so adminNotify finds the user among the group's members and
			// collects the user's operations.
			notifyProp = adminNotify(userName,groupName,null,null,null);
			allNotifier.notify("addoperation", notifyProp);
		}
	 	if(operNotifier!=null){
			if(notifyProp==null){
				notifyProp = adminNotify(userName,groupName,null,null,null);
			}
			operNotifier.notify("addoperation", notifyProp);
		}
	 	return true;
	  }
	  else{
		return false;
	  }
	}
   
	 /**
	  * Unlike the two-argument form, the payload holds only the user in a Vector with no
	  * operationname entry, and it is built even when neither channel exists.
	  */
	 public boolean assignUserToGroup(String userName, String groupName, String ownerName) throws RemoteException, AuthorizationException{
         if(isUserNamePresent(userName)){
	 	if(isUserNamePresent(userName,groupName)){
			return true;
		}
	 	relAuthData.assignUserToGroup(userName, groupName, ownerName);
		Properties notifyProp = new Properties();
		Vector equivUserV = new Vector();
		equivUserV.add(userName);
		notifyProp.put("username", equivUserV);
	 	if(allNotifier!=null){
			allNotifier.notify("addoperation", notifyProp);
		}
		
	 	if(operNotifier!=null){
			operNotifier.notify("addoperation", notifyProp);
		}
		return true;
	  }
	  else{
		return false;
	  }
	}

	/**
	 * A null vector throws, but an empty one returns true with nothing done; the loop stops at the
	 * first assignment that returns false.
	 */
	public boolean assignUserToGroup(String userName, Vector groupNames) throws RemoteException, AuthorizationException{
              if(groupNames==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No groupName specified"));
              }	
	      int l = groupNames.size();
	      for(int i=0;i<l;i++){
			if(!assignUserToGroup(userName,(String)groupNames.elementAt(i))){
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the view name is validated here, and no event is sent.
	 */
	public void createAuthorizedView(AuthorizedViewObject o) throws RemoteException, AuthorizationException{
		if(o==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		}
		if(o.getAuthorizedViewName()==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
		}

		relAuthData.createAuthorizedView(o);
	}

	/**
	 * Views are created one at a time, so a failure partway through leaves the earlier ones
	 * created.
	 */
	public void createAuthorizedView(Vector aViews) throws RemoteException, AuthorizationException{
              if(aViews==null || aViews.size()==0){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector is null"));
              }	
		Enumeration e = aViews.elements();
		while(e.hasMoreElements()){
			AuthorizedViewObject aV = (AuthorizedViewObject)e.nextElement();	
			createAuthorizedView(aV); 
		}
	}

	/**
	 * Sends no event and does not detach the view from groups or clear its operations itself;
	 * removeUser(String, boolean) does those steps separately.
	 */
	public void removeAuthorizedView(AuthorizedViewObject o) throws RemoteException, AuthorizationException{
		if(o==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		}
		if(o.getAuthorizedViewName()==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
		}
		relAuthData.removeAuthorizedView(o);
	}

	/**
	 * The payload is built after the assignment, from the group's users and the view's operations.
	 */
	public void assignViewToGroup(String groupName, String viewName) throws RemoteException, AuthorizationException{
		relAuthData.assignViewToGroup(groupName, viewName);
		Properties notifyProp = null;
		if(allNotifier!=null){
			notifyProp = adminNotify(null, groupName, viewName, null, null);
			allNotifier.notify("addoperation", notifyProp);
		}
		if(operNotifier!=null){
			if(notifyProp==null){
				notifyProp = adminNotify(null, groupName, viewName, null, null);
			}
			operNotifier.notify("addoperation", notifyProp);
		}
	}

	/**
	 * Stores the owner-scoped assignment without sending any event.
	 */
	public void assignViewToGroup(String groupName, String viewName, String ownerName) throws RemoteException, AuthorizationException{
		relAuthData.assignViewToGroup(groupName, viewName, ownerName);
	}

	public void assignViewToGroup(String groupName, AuthorizedViewObject o) throws RemoteException, AuthorizationException{
			if(o==null || o.getAuthorizedViewName()==null){
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
			}
			assignViewToGroup(groupName,o.getAuthorizedViewName());
	}

	/**
	 * A null vector throws; each group is assigned and notified separately.
	 */
	public void assignViewToGroup(Vector  groupNames, String viewName) throws RemoteException, AuthorizationException{
		if(groupNames==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector of groupNames is null"));
		}
		Enumeration e = groupNames.elements();
		while(e.hasMoreElements()){        	
			assignViewToGroup((String)e.nextElement(),viewName);
		}
	}

	public void removeViewFromGroup(String groupName, String viewName) throws RemoteException, AuthorizationException{
		// Gathered before removal, so the payload still lists the group's users and the view's
		// operations that are losing access.
		Properties notifyProp = adminNotify(null, groupName, viewName, null, null);
		relAuthData.removeViewFromGroup(groupName, viewName);
		if(allNotifier!=null){
			allNotifier.notify("deleteoperation", notifyProp);
		}
		if(operNotifier!=null){
			operNotifier.notify("deleteoperation", notifyProp);
		}
	}

	public void removeViewFromGroup(String groupName, AuthorizedViewObject o) throws RemoteException, AuthorizationException{
			if(o==null || o.getAuthorizedViewName()==null){
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
			}
			removeViewFromGroup(groupName,o.getAuthorizedViewName());
	}

	/**
	 * Goes through adminNotify's operation-only case: the users holding the operation after it is
	 * added, plus the operation name.
	 */
	public void addOperation(String operationName, String parentName) throws RemoteException, AuthorizationException{
          	relAuthData.addOperation(operationName, parentName);
		//dispatching
		Properties notifyProp = null;
		if(allNotifier!=null){
			notifyProp = adminNotify(null, null, null, operationName, null);
			allNotifier.notify("addoperation", notifyProp);
		}
		if(operNotifier!=null){
			if(notifyProp==null){
				notifyProp = adminNotify(null, null, null, operationName, null);
			}
			operNotifier.notify("addoperation", notifyProp);
		}
	}

	/**
	 * Removes the operation under this parent without notifying anyone.
	 */
	public void removeOperation(String operationName, String parentName) throws RemoteException, AuthorizationException{
          	relAuthData.removeOperation(operationName, parentName);
	}
	
	public void removeOperation(String operationName) throws RemoteException, AuthorizationException{
		// Captured before removal, so the payload names the users who held the operation; here the
		// operation channel is notified before the all channel.
		Properties notifyProp = adminNotify(null, null, null, operationName, null);
          	relAuthData.removeOperation(operationName);
		if(operNotifier!=null){
			operNotifier.notify("deleteoperation", notifyProp);
		}

		if(allNotifier!=null){
			allNotifier.notify("deleteoperation", notifyProp);
		}
	}

	/**
	 * Any failure, RemoteException included, becomes AuthorizationException; operations removed
	 * before the failure stay removed.
	 */
	public void removeOperation(Vector operations) throws RemoteException, AuthorizationException{
	if(operations ==null || operations.size()==0){
         	throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operation Name Vector is null"));
	}	
	try{
		 for(int i=0; i<operations.size(); i++){
			removeOperation((String)operations.elementAt(i));
		 }	
	 }
	catch(Exception e)
	{
		 throw new AuthorizationException(e.getMessage());
	}
	}

	/**
	 * Non-recursive assignment. adminNotify only checks that flag is non-null, so "1" here and "0"
	 * in the recursive form select the same case: all users and all operations of the view.
	 */
	public void assignOperationToView(String operationName, String viewName) throws RemoteException, AuthorizationException{
          	relAuthData.assignOperationToView(operationName, viewName, false);
		//dispatching
		Properties notifyProp = null;
		if(allNotifier!=null){
			String flag = "1";
			notifyProp = adminNotify(null, null, viewName, operationName, flag);
			allNotifier.notify("addoperation", notifyProp);
		}
		if(operNotifier!=null){
			if(notifyProp==null){
				String flag = "1";
				notifyProp = adminNotify(null, null, viewName, operationName, flag);
			}
			operNotifier.notify("addoperation", notifyProp);
		}
	}

	// Builds the notification properties (affected users and operations) for a change;
	// returns null when the argument combination matches no case.
 	private Properties adminNotify (String friendUserName, String groupName, String viewName, String operationName, String flag) throws AuthorizationException {
		ResultSet rs = null;
		try
		{
			Properties notifyProp = new Properties();
			// User-and-group case: the payload is filled only if friendUserName is currently in
			// groupName; otherwise an empty Properties is returned and listeners get an event with
			// no entries.
			if(groupName!=null && friendUserName!=null && viewName==null && operationName==null && flag==null){
				Vector v = getUsers(groupName);
				int l = v.size();
				for(int m = 0; m < l; m++){
					if(friendUserName.equals((String)v.elementAt(m))){
						String[] entries = new String[4];
						entries[0] = friendUserName;
						entries[1] = null;
						entries[2] = null;
						// getStatementsForGet picks its query from the code in entries[3]; the
						// first column of each row returned for this code is collected as an
						// operation name.
						entries[3] = "4";
						rs = relAuthData.getStatementsForGet(entries);
						Vector operations = new Vector();
						while(rs.next()){
							operations.add(rs.getString(1));
						}
						Vector v2 = new Vector(); 
						v2.addElement(friendUserName); 
					   	notifyProp.put("username", v2);
					   	notifyProp.put("operationname", operations);
					}
				}
		   		return notifyProp;
			}
			else if(groupName!=null && viewName!=null && friendUserName==null && flag==null && operationName==null){
				Vector userV = relAuthData.getUsers(groupName);			
				Vector operationV = relAuthData.getOperationsForView(viewName);			
				notifyProp.put("username", userV);
				notifyProp.put("operationname", operationV);
				return notifyProp;
			}
			else if(viewName!=null && operationName!=null && friendUserName==null && groupName==null && flag!=null){
				Vector operationsV = relAuthData.getOperationsForView(viewName);			
				Vector usersV = relAuthData.getUsersForView(viewName);
				notifyProp.put("username", usersV);
				notifyProp.put("operationname", operationsV);
				return notifyProp;
			}
			else if(friendUserName==null && groupName==null && viewName==null && flag==null){
				Vector usersV = relAuthData.getUsersForOperation(operationName);			
				Vector operationsV = new Vector();			
				operationsV.addElement(operationName);
				notifyProp.put("username", usersV);
				notifyProp.put("operationname", operationsV);
				return notifyProp;
			}

			else if(flag==null && friendUserName==null && groupName==null){
				Vector usersV=null;
				Object operationsV=null;
				if(viewName==null){
					usersV = relAuthData.getUsersForOperation(operationName);
					operationsV = operationName;
				}
				else{
					if(operationName==null){
						usersV = relAuthData.getUsersForView(viewName);		
						operationsV = relAuthData.getOperationsForView(viewName);
					}
					else{
						operationsV = relAuthData.getOperationsForView(viewName);		
						usersV = relAuthData.getUsersForView(viewName);
					}
				}	
				notifyProp.put("username", usersV);
				notifyProp.put("operationname", operationsV);
				return notifyProp;
			}
			return null;
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage());
		}
		finally
		{
			// Only the user-and-group case opens a ResultSet; close errors are ignored so they
			// cannot replace the result or the exception already thrown.
			if(rs!=null)
			{try{rs.close();}catch(Exception e){}}
		}
	}

	/**
	 * Same as the two-argument form, but the recur choice is passed to the backend.
	 */
	public void assignOperationToView(String operationName, String viewName, boolean  recur) throws RemoteException, AuthorizationException{
          	relAuthData.assignOperationToView(operationName, viewName, recur);
		//dispatching
		Properties notifyProp = null;
		if(allNotifier!=null){
			String flag = "0";
			notifyProp = adminNotify(null, null, viewName, operationName, flag);
			allNotifier.notify("addoperation", notifyProp);
		}
		if(operNotifier!=null){
			if(notifyProp==null){
				String flag = "0";
				notifyProp = adminNotify(null, null, viewName, operationName, flag);
			}
			operNotifier.notify("addoperation", notifyProp);
		}
	}

	/**
	 * Each operation is assigned and notified on its own; ones already assigned stay if a later
	 * one fails.
	 */
	public void assignOperationToView(Vector operations, String viewName) throws RemoteException, AuthorizationException{
		if(operations==null || operations.size()==0){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
		}
		Enumeration e = operations.elements();
		while(e.hasMoreElements()){
			assignOperationToView((String)e.nextElement(),viewName);
		}
	}

	public void assignOperationToView(Vector operations, String viewName, boolean  recur) throws RemoteException, AuthorizationException{
		if(operations==null || operations.size()==0){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
		}
		Enumeration e = operations.elements();
		while(e.hasMoreElements()){
			assignOperationToView((String)e.nextElement(),viewName, recur);
		}
	}

	/**
	 * Validates the view object, then delegates by view name.
	 */
	public void assignOperationToView(String operationName, AuthorizedViewObject o) throws RemoteException, AuthorizationException{
			if(o==null || o.getAuthorizedViewName()==null){
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
			}
			assignOperationToView(operationName, o.getAuthorizedViewName());
	}

	public void assignOperationToView(String operationName, AuthorizedViewObject o, boolean  recur) throws RemoteException, AuthorizationException{
			if(o==null || o.getAuthorizedViewName()==null){
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
			}
			assignOperationToView(operationName, o.getAuthorizedViewName(),recur);
	}

	/**
	 * Both arguments are validated before any assignment starts, so a bad view object changes
	 * nothing.
	 */
	public void assignOperationToView(Vector operations, AuthorizedViewObject o) throws RemoteException, AuthorizationException{
		if(operations==null || operations.size()==0){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
		}
		if(o==null || o.getAuthorizedViewName()==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		}

		Enumeration e = operations.elements();
		while(e.hasMoreElements()){
			assignOperationToView((String)e.nextElement(),o.getAuthorizedViewName());
		}
	}

	public void assignOperationToView(Vector operations, AuthorizedViewObject o, boolean  recur) throws RemoteException, AuthorizationException{
		if(operations==null || operations.size()==0){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
		}
		if(o==null || o.getAuthorizedViewName()==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		}

		Enumeration e = operations.elements();
		while(e.hasMoreElements()){
			assignOperationToView((String)e.nextElement(),o.getAuthorizedViewName(),recur);
		}
	}

	/**
	 * Defaults to non-recursive assignment.
	 */
	public void assignOperationToViewAndGroup(String groupName, String viewName,String operationName) throws RemoteException,  AuthorizationException{
		assignOperationToViewAndGroup(groupName, viewName,operationName,false);
	}

	/**
	 * Assigns the view to the group first and the operation to the view second, each sending its
	 * own addoperation event; a failure in the second step leaves the view assignment in place.
	 */
	public void assignOperationToViewAndGroup(String groupName, String viewName, String operationName, boolean recur) throws RemoteException,  AuthorizationException{
		assignViewToGroup(groupName, viewName);
		assignOperationToView(operationName, viewName,recur);
	}

	public void removeOperationFromView(String operationName, String viewName) throws RemoteException, AuthorizationException{
		// Captured before removal, so the payload lists the view's users and operations as they
		// were beforehand.
		Properties notifyProp = adminNotify(null, null, viewName, operationName, null);
	   	relAuthData.removeOperationFromView(operationName, viewName);
		if(operNotifier!=null){
			operNotifier.notify("deleteoperation", notifyProp);
		}
		if(allNotifier!=null){
			allNotifier.notify("deleteoperation", notifyProp);
		}
	}


	/**
	 * Merges group names from memberships with names that appear only in view assignments,
	 * skipping duplicates. Membership names come first, and the backend's returned Vector is
	 * appended to and returned.
	 */
	public Vector getAllGroups() throws RemoteException, AuthorizationException{
		Vector ret = relAuthData.getAllGroupNames();
		Vector others = relAuthData.getAllGroupNamesFromViewTable();
		for (int l=0; l < others.size(); l++){
			if (!ret.contains((String)others.elementAt(l)) )
				ret.add((String)others.elementAt(l));
		}

		return ret;
	}

	/**
	 * Code "10" selects the query; the first column of each row is taken as a group name. A close
	 * failure in finally throws and replaces any exception already thrown from the try block.
	 */
	public Vector getAllGroupNames(String userName) throws RemoteException, AuthorizationException{
		Vector v = new Vector();
		String [] conditions = new String[4];
		if(userName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}	
		conditions[0] = userName;
		conditions[1] = null;
		conditions[2] = null;
		conditions[3] = "10";
		ResultSet rs=null;
		try
		{
			rs = relAuthData.getStatementsForGet(conditions);
			while(rs.next()){
				v.addElement(rs.getString(1));
			}
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage());
		}
		finally
		{
			if(rs!=null)
			{try{rs.close();}catch(Exception e){
				throw new AuthorizationException(e.getMessage());}}
		}	
		return v;
	}

	/**
	 * Any backend failure becomes AuthorizationException with only its message.
	 */
	public Vector getUsers(String groupName) throws RemoteException, AuthorizationException{
		Vector v= null;
		if(groupName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName is null"));
		}
		try
		{
			v = relAuthData.getUsers(groupName);
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage());
		}
		return v;
	}

	/**
	 * Code "13" selects the query; the first column of each row is taken as a view name, with the
	 * same close handling as getAllGroupNames.
	 */
	public Vector getAllViewNames(String groupName) throws RemoteException, AuthorizationException{
		Vector v = new Vector();
		String [] conditions = new String[4];
		if(groupName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName is null"));
		}	
		conditions[0] = groupName;
		conditions[1] = null;
		conditions[2] = null;
		conditions[3] = "13";
		ResultSet rs=null;
		try
		{
			rs = relAuthData.getStatementsForGet(conditions);
			while(rs.next()){
				v.addElement(rs.getString(1));
			}
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage());
		}
		finally
		{
			if(rs!=null)
			{try{rs.close();}catch(Exception e){
				throw new AuthorizationException(e.getMessage());}}
		}	
		return v;
	}

	/**
	 * Each owner-removal method checks for nulls and delegates; none of them notifies observers.
	 */
	public void removeOwnerFromGroup(String commonUserName, String groupName, String ownerName) throws RemoteException, AuthorizationException{
		if(commonUserName==null || groupName==null || ownerName==null){
                	throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("user/group/owner is null"));
		}
		relAuthData.removeOwnerFromGroup(commonUserName, groupName, ownerName);
	}

	public void removeOwnerFromGroup(String ownerName) throws RemoteException, AuthorizationException{
		if(ownerName==null){
                	throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ownerName is null"));
		}
			relAuthData.removeOwnerFromGroup(ownerName);
	}

	public void removeOwnerFromView(String ownerName, String groupName, String friendOwnerName) throws RemoteException, AuthorizationException{
		if(ownerName==null || groupName==null || friendOwnerName==null){
                	throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("view/group/owner is null"));
		}
			relAuthData.removeOwnerFromView(ownerName, groupName, friendOwnerName);
	}

	public void removeOwnerFromView(String friendOwnerName) throws RemoteException, AuthorizationException{
		if(friendOwnerName==null){
                	throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ownerName is null"));
		}
			relAuthData.removeOwnerFromView(friendOwnerName);
	}

	public void removeOwnerFromUser(String commonUserName, String ownerName) throws RemoteException, AuthorizationException{
		if(commonUserName==null || ownerName==null){
                	throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("user/owner is null"));
		}
			relAuthData.removeOwnerFromUser(commonUserName, ownerName);
	}

	public void removeOwnerFromUser(String friendOwnerName) throws RemoteException, AuthorizationException{
		if(friendOwnerName==null){
                	throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ownerName is null"));
		}
			relAuthData.removeOwnerFromUser(friendOwnerName);
	}

	/**
	 * The backend list can hold one record per operation-parent pair, and it is reduced to one
	 * record per operation name.
	 */
	public Vector getAllOperations() throws RemoteException, AuthorizationException{
		return removeRedundantOpes(relAuthData.getAllOperations());
	}

	/**
	 * Keeps the first-seen order of operation names and, for an operation under several parents,
	 * the parent that comes latest in parent order. Example: records (A,P1,leaf), (B,P2),
	 * (A,P2,not leaf) give parents [P1,P2] and names [A,B]; the P2 pass overwrites A, so the
	 * result is A under P2 not leaf, then B under P2. Parent names must be non-null, because
	 * equals is called on them and Hashtable rejects null values.
	 */
	private Vector removeRedundantOpes(Vector ret){
		Vector parentName = new Vector();
		Vector opeName = new Vector();
		Hashtable ht = new Hashtable();
		Hashtable ht2 = new Hashtable();
		Vector vTemp = new Vector();
		for(int m=0; m<ret.size(); m++){
			OperationObject oObj = (OperationObject)ret.elementAt(m);
			if(!parentName.contains(oObj.getParentName()))
				parentName.add(oObj.getParentName());
			if(!opeName.contains(oObj.getOperationName()))
				opeName.add(oObj.getOperationName());
		}
		
		for(int m=0; m<parentName.size(); m++){
			for(int k=0; k<ret.size(); k++){
				OperationObject oObj = (OperationObject)ret.elementAt(k);
				if(((String)parentName.elementAt(m)).equals(oObj.getParentName())){
					ht.put(oObj.getOperationName(), (String)parentName.elementAt(m));
					ht2.put(oObj.getOperationName(), (oObj.isIsLeaf()==true?"true":"false"));
				}
			}
		}

		for(int n=0; n<opeName.size(); n++){
			OperationObject oO = new OperationObject();
			oO.setParentName((String)ht.get((String)opeName.elementAt(n)));
			oO.setOperationName((String)opeName.elementAt(n));
			// Every name has an ht2 entry, since each record's parent is in parentName, so this
			// get never returns null.
			oO.setIsLeaf(((String)ht2.get((String)opeName.elementAt(n))).equals("true"));
			vTemp.addElement(oO);
		}
		return vTemp;
	}

	public Hashtable getOperationsForViewInHash(String viewName) throws RemoteException, AuthorizationException{
		if(viewName==null){
                	throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("viewName is null"));
		}
		return relAuthData.getOperationsForViewInHash(viewName);
	}

	/**
	 * Reads the current status before writing. Only enabled sends userenabled, and only disabled
	 * or forcedOut sends userdisabled; any other status, userExpired included, is stored with no
	 * event.
	 */
	public void setUserStatus(String userName, String status) throws RemoteException, AuthorizationException{
		if(userName==null || status==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		if(!isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		}
		String userStatus = relAuthData.getUserStatus(userName, "NULL");
		if(userStatus.equals("passwordExpired")){
			int age;
			relAuthData.setUserStatus(userName, status, "NULL");
			// Leaving passwordExpired re-applies the stored passwdage value.
			age = ((Integer)getAllAttributes(userName).get("passwdage")).intValue();
	                relAuthData.setPasswdAge(userName, "NULL", age);
	        } 
		if(userStatus.equals("userExpired")){
			relAuthData.setUserStatus(userName, status, "NULL");
			// Leaving userExpired re-applies the stored userage as the new life, which also
			// reloads the static expiration cache so the user is tracked again.
			setUserExpirationTime(userName,((Integer)getAllAttributes(userName).get("userage")).intValue());
	        } 
		// This final write makes the requested status stick, whatever the branches above set along
		// the way.
		relAuthData.setUserStatus(userName, status, "NULL");
		Properties notifyProp = new Properties(); 	
	 	Vector equivUserV = new Vector(); 
	 	equivUserV.addElement(userName);
		notifyProp.put("username", equivUserV);
                //Dispatching for enabling/disabling a user
		if(status.equals("enabled")){
	 		if(allNotifier!=null){
	 			allNotifier.notify("userenabled", notifyProp);
	 		}
	 		if(userNotifier!=null){
	 			userNotifier.notify("userenabled", notifyProp);
	 		}
	 	}
		else if(status.equals("disabled") || status.equals("forcedOut")){
	 		if(allNotifier!=null){
	 			allNotifier.notify("userdisabled", notifyProp);
	 		}

	 		if(userNotifier!=null){
	 			userNotifier.notify("userdisabled", notifyProp);
	 		}
	 	}
	}

	/**
	 * The status is read before the write; negative lives are clamped to 0, and a passwordExpired
	 * user is set back to enabled.
	 */
	public void setPasswordAge(String userName, int passwordLife) throws RemoteException, AuthorizationException{
		if(userName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		if(!isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		}
		String userStatus = relAuthData.getUserStatus(userName, "NULL");
		if(passwordLife<0){
			passwordLife = 0;
		}
        	relAuthData.setPasswdAge(userName, "NULL", passwordLife);
		if(userStatus.equals("passwordExpired")){
			relAuthData.setUserStatus(userName, "enabled", "NULL");
						
	        } 
	}

	public int getPasswordAge(String userName) throws RemoteException, AuthorizationException{
		if(userName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		if(!isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		}
		Hashtable h = getAllAttributes(userName);
		// Reads the passwordexpirytime attribute, a different key from the passwdage attribute
		// that changePassword and setUserStatus use.
		return ((Integer)h.get("passwordexpirytime")).intValue();
	}

	/**
	 * Keys read from this table in this class are passwdage, userage, passwordexpirytime and
	 * userexpirytime, each cast to Integer.
	 */
	public Hashtable getAllAttributes(String userName) throws RemoteException, AuthorizationException{
		if(userName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		if(!isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		}
		return relAuthData.getAllAttributes(userName, "NULL");
	}

	/**
	 * Negative lives are clamped to 0, and a userExpired user, judged by the status read before
	 * the write, is set back to enabled.
	 */
	public void setUserExpirationTime(String userName, int userLife) throws RemoteException, AuthorizationException{
		if(userName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		if(!isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		}
		String userStatus = relAuthData.getUserStatus(userName, "NULL");
		if(userLife<0){
			userLife = 0;
		}
        	relAuthData.setUserExpirationTime(userName, userLife, "NULL");
		if(userStatus.equals("userExpired")){
			relAuthData.setUserStatus(userName, "enabled", "NULL");
	        } 
		// The whole table is reloaded, so checkUsersExpired sees the new time on its next run.
		userExpirationTable = relAuthData.getUserExpirationTable();
	}

	public int getUserExpirationTime(String userName) throws RemoteException, AuthorizationException{
		if(userName==null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}
		if(!isUserNamePresent(userName)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		}
		Hashtable h = getAllAttributes(userName);
		return ((Integer)h.get("userexpirytime")).intValue();
	}

	/**
	 * Example: cache {a:1000, b:5000} at a current time of 3000 gives v=[a]; one userexpired event
	 * lists a, then a leaves the cache and b stays. An empty cache returns at once with no event.
	 */
	public void checkUsersExpired() throws RemoteException, AuthorizationException{
		if(userExpirationTable==null){
			userExpirationTable = relAuthData.getUserExpirationTable();
		}
		if(userExpirationTable.size()==0){
			return;
		}
		Vector v = new Vector();
		Enumeration e = userExpirationTable.keys();
		while(e.hasMoreElements()){
			String userName = (String)e.nextElement();
			long expTime = ((Long)userExpirationTable.get(userName)).longValue();
			long currentTime = System.currentTimeMillis();
			// Strictly earlier than now expires the user; an expiry equal to the current
			// millisecond does not.
			if(expTime<currentTime){
				v.addElement(userName);
			}
		}
		if(v.size()>0){
			Properties notifyProp = new Properties();
			notifyProp.put("username",v);
			if(allNotifier!=null){
				allNotifier.notify("userexpired",notifyProp);
			}
			if(userNotifier!=null){
				userNotifier.notify("userexpired",notifyProp);
			}
			// Users are removed only after the enumeration has finished. Dropping them from the
			// cache stops them being reported again until the table is reloaded, and setUserStatus
			// with userExpired sends no further event.
			for(int i=0;i<v.size();i++){
				userExpirationTable.remove((String)v.elementAt(i));
				setUserStatus((String)v.elementAt(i),"userExpired");
			}
		}
		return;
	}
}
