package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/** class TopoDB. This class calls the dbsvr functions that support
    the topology database.
*/
public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable {
    transient DBServer dbsvr;
    transient com.adventnet.nms.store.Notifier notifier;

    transient CommonTopoAPI comapi;
    /**
     * This hash table is used to keep the entries for status of the children
     * objects. Each managedobject has a key and the status is taken as value.
     */
    transient DBHashtable childrenStatus = null;

    TransactionAPI transactionApi;

    transient DBHashtable specialKeyTable = null;

    /**
     * Compares one property of two objects and answers "yes", "no" or "null". "null" means no
     * answer: either object is null, the property name is unknown, or "discover" is asked for and
     * either object is not a Network.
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
     * True when both flags hold the same value, whether both true or both false.
     */
    private boolean areTheyEqual(boolean b1, boolean b2){
	if(b1 == true && b2 == true)
	    return true;
	else if(b1 == false && b2 == false)
	    return true;
	else
	    return false;
    }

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
		Interface intf = (Interface) specialKeyTable.get(interfaceIp+"Special");
		setManaged(intf, manage);
	    }


	    transactionApi.commit();
	    
	}catch(NmsStorageException dbe){
	    // The transaction is rolled back before the storage error goes on to the caller.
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
	    
	    // Nodes are listed by name and set through the String overload of setManaged.
	    Enumeration nodes = n.getNodes().elements();
	    while(nodes.hasMoreElements()){
		String nodeIp = (String) nodes.nextElement();
		setManaged(nodeIp, manage);
	    }
	    Enumeration interfaces = n.getIpaddrs().elements();
	    while(interfaces.hasMoreElements()){
		String interfaceIp = (String) interfaces.nextElement();
		// Look up the interface by its special key
		Interface intf =(Interface) specialKeyTable.get(interfaceIp+"Special");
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
	    // Unexpected exceptions are logged and rolled back but not rethrown, so the caller cannot
	    // tell this apart from success.
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setManagedAll for network ")+n,e);
	    transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+n.getName()+e.getMessage());
	}
    }

    /**
     * Starts or stops the net watch of the network according to its
     * discover flag.
     */
    private void startStopDiscovery(Network n) {

	if (dbsvr == null){
	    return;
	}
	if(n == null){
	    return;
	}
	
	
	if (n.getDiscover()){ 
            // An empty list is passed when the network has no addresses. Otherwise a clone is
            // passed, so the watch does not share the network's own Vector.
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
 	
	PureServerUtils.backUpInProcess();

	boolean returnCode = false;

	Network  network = null;
	try{

	    // From here on the network is locked, so every exit after a successful checkOut has to
	    // unlock it.
	    ManagedObject mo = checkOut(name, this.getLockTimeout());

	    // Nothing was checked out, so there is nothing to unlock.
	    if(mo == null){
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No such network found -")+name, 2);
		return false;
	    }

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
	
	// When the flag already has the requested value, nothing is stored or notified and the method
	// returns false.
	if(!areTheyEqual(network.getDiscover(), b)){
	    // The old properties and a clone are taken before any change, so the notification and
	    // CvcMaintainer get the state from before the update.
	    Properties oldProperties = network.getProperties();
	    ManagedObject oldObject =(ManagedObject) network.clone();
	    try{
		network.setDiscover(b);
		
		if(b== true){
		    network.setDiscoveryStatus(2);
		}else{
		    network.setDiscoveryStatus(4);
		}


		comapi.updateObject(network);
	       
		unlock(network);
		startStopDiscovery(network);

		Vector v = new Vector();
		// Listeners receive the updated network first and its previous copy second.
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
		// Any other failure is logged and reported as false, even if the update was already
		// stored.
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

    /**
     * Nothing happens when no object has that name.
     */
    public void doStatusPoll(String moname)
	throws RemoteException, NmsStorageException,UserTransactionException  
    {

	PureServerUtils.backUpInProcess();

	ManagedObject mo = getByName(moname);
	if(mo!= null)
	    mo.pollStatus();
    }


    /*
     * Puts an entry into the childrenStatus hashtable
     */
    void updateIfStatusMin(String key, int status) 
       	throws  NmsStorageException,UserTransactionException{
	
	// The status is stored as its decimal string, e.g. 3 becomes "3".
	childrenStatus.put(key, new Integer(status).toString());	
    }


    /**
     * Only comapi is set here. The dbsvr field is left as it was.
     */
    void setDBConn(CommonTopoAPI dbsvr) {
	this.comapi = dbsvr;
    }

    public String addObject(ManagedObject mo, boolean transactionStarted) throws RemoteException, NmsStorageException,
	    UserTransactionException{
        return addObject(mo, transactionStarted, true);
    }
}
