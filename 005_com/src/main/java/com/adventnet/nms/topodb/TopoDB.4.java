package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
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
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable {

	private transient DBVector interfaces = null;
	transient com.adventnet.nms.store.Notifier notifier;
	transient CommonTopoAPI comapi;
	/**
	 * Keys are realName(ip, domain) + "Special" for an object with no owner, or realName(ip,
	 * domain) + owner + "Special" otherwise, and each maps to the object key.
	 */
	transient DBHashtable specialKeyTable = null;
	TransactionAPI transactionApi;
	/**
	 * Set just before a container's pollStatus, so the container's poll can read the child's new
	 * status.
	 */
	public static int childStatus;

	/**
	 * Returns false when the IP is unchanged, or when a new object's IP is held by no one;
	 * otherwise returns true after other holders of the IP are reset and the keys are moved to the
	 * new IP.
	 */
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
			// The old IP's list entry and special key are swapped for the new ones under the same
			// owner.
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
					// A failed event is ignored; the IP change still counts and true is returned.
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

		// Each object already holding the IP gives it up. Storage and transaction errors are
		// rethrown so the caller can roll back; other errors are logged and the loop goes on.
		Enumeration enumer = nodes.elements();
		while (enumer.hasMoreElements()) {
			String name = (String) enumer.nextElement();
			if (newObj instanceof Node) {
				try {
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

		// A new interface whose IP was already held: the list entry and special key stored under
		// that IP are dropped.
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
		// The trimmed list is written back with setIpaddrs.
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

		// The cached node is updated when getIP gives a value other than the display name, or one
		// equal to the current IP.
		String ipAddress = WatchUtil.getIP(displayName);

		if (!ipAddress.equals(displayName) || ipAddress.equals(obj.getIpAddress())) { 
			// Update the cached object with the IP got from the lookup.
			Node oldObjCached = null;

			try
			{
				// Any failure here, including the cast to Node, is logged and leaves oldObjCached
				// null, so the cleanup below runs.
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
					updateObject(oldObjCached, true, true);
					// Set only after updateObject succeeds; any failure before this point leads to
					// the cleanup below.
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
				// Keys are built from the current IP, so they must be removed before setIpAddress
				// changes it.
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
		
				// The event is sent before the reset so it reports the old IP.
				genEvent("DHCP : Changed IpAddress from " + ip.getIpAddress() + "to " + "0.0.0.0", ip);
				ip.setIpAddress("0.0.0.0");
				setManaged(ip, false);
	}

    // Updates the object without taking a lock; failures other than storage
    // and transaction errors give false.
    private boolean updateObjectWithoutLock(ManagedObject c) throws RemoteException,
    												   NmsStorageException,
    												   UserTransactionException {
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


    private boolean isValidSeverity(int severity)
    {
        // A no-criticality severity is rejected, except unknown.
        if(SeverityInfo.getInstance().isNoCriticality(severity) && !SeverityInfo.getInstance().isUnknown(severity))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private void updateParentStatus(ManagedObject obj, int status) throws RemoteException,
    		  														  	  NmsStorageException,
     																	  UserTransactionException {
		if (obj == null) {
			return;
		}
		// Only an interface has parents here. Each parent net and node that exists gets the
		// interface status through "IF-" + realName, then repolls; other types do nothing.
		if (obj instanceof IpAddress) {
			String netKey = ((IpAddress)obj).getParentNet();
			String nodeKey = ((IpAddress)obj).getParentNode();
			if (netKey != null) {
				ManagedObject net = getNet(netKey);
				if (net != null) {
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
	
		private void updateContainerStatus(ManagedObject obj, int status) throws RemoteException,
					  														  	NmsStorageException,
     																		UserTransactionException
	{
    	ManagedObject parent = null;
		try
		{
			// A parent key of the string "null", in any case, counts as having no container.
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
		// Checks come before checkOut, so these returns hold no lock.
		if( name == null )
		{
			return false;
		}
	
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
	
		if(c.getStatus() == status) // There is no status change
		{	
			// Just unlock the node, as status was not changed
			unlock(c);
			return false;			
		}
		
		// Properties and clone are taken before any change, so CvcMaintainer and listeners get the
		// state before the update.
		Properties oldProps = c.getProperties();
		clone = (ManagedObject) c.clone();
		c.setFailureCount(0);
		c.setStatus(status);
		c.setStatusChangeTime(new Date().getTime());
		// On a status change the update time equals the change time.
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
			
			// The object's lock is released before its parents and container are touched.
			unlock(c);
			updateParentStatus(c, status);
			// Propagate the new status to the container, if there is one
			if(c.getParentKey() != null)
			{
				updateContainerStatus(c,status);
			}
			
			// Listeners are told only after commit, so they never see a status that was rolled
			// back.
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
			// Runs on every exit path, so the lock is released even when an exception is rethrown.
			unlock(c);
		}
    }

}
