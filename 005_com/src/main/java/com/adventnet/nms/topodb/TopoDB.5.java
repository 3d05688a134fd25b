package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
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

/**
 * Remote topology store. Its indexes and helpers are transient, so serialization does not carry
 * them.
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable
{
    private transient DBVector dbObjects = null;
    private transient DBVector interfaces = null;
    private transient DBVector nodes = null;
    private transient DBVector networks = null;
    transient DBServer dbsvr;
    transient com.adventnet.nms.store.Notifier notifier;
    transient DBHashtable childrenStatus = null;
    transient CommonTopoAPI comapi;
    transient DBHashtable specialKeyTable = null;
    transient CommonLockTable comlock;
    static int LOCK_TIMEOUT;
    TransactionAPI  transactionApi;

    private boolean deleteFromDatabase(String name) throws NmsStorageException, UserTransactionException, RemoteException {
        // Returns false and changes nothing for a null name or when no object has that name.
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
        // The stored object is deleted before its entry is dropped from dbObjects.
        comapi.deleteObject(mo);
        dbObjects.removeElement(name);
        return(true);
    }

    /**
     * Removes an interface from every index and from its parent node and network. The interfaces
     * list uses the owner-aware real key. childrenStatus uses "IF-" plus the real name.
     * specialKeyTable uses the real name, then the owner if there is one, then "Special".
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
        updateNetworkChildrenList(ip.getParentNet(),ip,null);
        Node n = null;
        try
        {
            // A timeout on the parent node is logged and swallowed, so the interface is still
            // deleted while the node keeps its entries. Other errors except storage and
            // transaction errors are swallowed too, unlike the node and network cases, which
            // rethrow them.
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
     * Removes the node from nodes and handles each of its interfaces. With deletechildren they are
     * deleted and announced; otherwise they are detached by clearing their parent node.
     */
    private void deleteTraceOfNode(Node n,boolean deletechildren) throws RemoteException, NmsStorageException, UserTransactionException
    {
        if(n == null)
        {
            return;
        }
        nodes.removeElement(n.getKey());
        Vector ipaddrs = n.getIpaddrs();
        // With no interface list this returns early, so the local-interface check below is skipped
        // as well.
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
                 String key = getNameByKey(name);
                 // Keys that getNameByKey cannot resolve are skipped.
                 if(key == null)
                 {
                     continue;
                 }
                 ip = (IpAddress)checkOut(key,getLockTimeout());
				 if(ip != null)
                 {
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
                       updateNetworkChildrenList(ip.getParentNet(),ip,n);
                   }
                   else
                   {
                       // Without deletechildren the interface stays with an empty parent node, and
                       // the network's child list is updated with no interface.
                       ip.setParentNode("");
                       updateObject(ip,false,true);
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
                // Errors other than timeouts abort the loop as NmsStorageException, so the caller
                // rolls back.
                throw new NmsStorageException(exp2.toString(),exp2);
            }
            finally
            {
                unlock(ip);
            }
        }
		// Deleting a node that carries one of this server's own addresses marks the local
		// interfaces as not discovered.
		if(DBServer.api.getServerDetails().isThisALocalInterface(n.getIpAddress()))
        {
           DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
        }
    }

    private void deleteTraceOfNetwork(Network nw,boolean deletechildren) throws RemoteException, NmsStorageException, UserTransactionException
    {
        if(nw == null)
        {
            return;
        }

        // NetWatch for this network is stopped before its members are touched. With no dbsvr this
        // step is skipped.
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
                       // Only a node with two or more interfaces survives a network delete. With 3
                       // interfaces, those WatchUtil.inNet places in this network are dropped and
                       // the node stays. With 1 or 0, the whole node is deleted and announced.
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
                            comapi.deleteObject(n);
                            unlock(n);
                            dbObjects.removeElement(n.getKey());
                            // Unowned nodes are listed under their name, owned ones under their
                            // key.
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
                        // The parent-net entry is removed by plain name only when neither node nor
                        // network has an owner; otherwise it is removed by the network key.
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
                // A node that cannot be checked out in time is logged and left unchanged, and the
                // delete carries on with the next one.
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
                // Any other failure becomes NmsStorageException, so the caller rolls back the
                // whole delete.
                throw new NmsStorageException(exp2.toString(),exp2);
            }
            finally
            {
                unlock(n);
            }
        }

        // Interfaces listed directly on the network are handled after its nodes. Keys that
        // getNameByKey cannot resolve are skipped.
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
                       // Unowned interfaces are listed under their real name, owned ones under the
                       // resolved key.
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
                       // Without deletechildren the interface survives with an empty parent
                       // network.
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

    private void deleteAllTraces(ManagedObject mo,boolean deletechildren) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // Dispatches on the concrete type; any other ManagedObject type has no traces to remove.
        // Interfaces ignore deletechildren.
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
            // checkLock is false, so the lock check cannot refuse; any AccessDeniedException is
            // still logged and reported as false.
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
        try
        {
            PureServerUtils.backUpInProcess();
            if(mo == null)
            {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString ("Object for deleting is null "),2);
                return false;
            }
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
                    // With no lock entry for the key, a checked delete is refused unless
                    // LOCK_TIMEOUT is -1, so only that setting lets an object nobody has locked be
                    // deleted here.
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
                // The display name is read before setName and written back after it, so trimming
                // the name leaves the display name as it was.
                mo.setName(mo.getName().trim());
                mo.setDisplayName(dispname);
            }

            try
            {
                transactionApi.begin(-1);
            }
            catch(SystemException  sys)
            {
                // The finally that releases the lock further down is not reached yet, so a failed
                // begin has to release it here.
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
            try
            {
                // False means the key was null or no stored object has it.
                if(deleteFromDatabase(mo.getKey())  == false)
                {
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
                // The lock is released on every exit from the delete step, so it is already gone
                // when the notification is sent and the traces are removed.
                if(checkLock)
                {
                    unlock (mo);
                }
            }

            // Listeners get a two-element vector holding the object and null; the trace methods
            // send the same shape for each child they delete. "Deleted" goes out before the traces
            // are removed and before commit.
            Vector v = new Vector();
            v.addElement(mo);
            v.addElement(null);
            // removeUserProperty both tests and clears the flag, so "DontNotify" silences only
            // this one delete and is not left on the object.
            if ( mo.removeUserProperty( "DontNotify" ) == null )
            {
                notifier.notify("Deleted",v);
            }

            try
            {
                // Trace cleanup runs in the same transaction as the row delete. A storage failure
                // rolls both back, and commit failures are wrapped as UserTransactionException.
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
            throw rethrow$(undeclared$);
        }
    }


    Vector getNetworkNamesWithProps(Properties prop) throws NmsStorageException, UserTransactionException
    {
        
        Vector retvec1 = new Vector();
        // A null filter yields an empty vector. An empty filter yields a copy of all network keys,
        // so callers cannot change the internal list.
        if(prop == null)
        {
            return(retvec1);
        }
        if(prop.size() == 0)
        {
            return((Vector)networks.clone());
        }

        // Work on a copy, so adding or removing "isNetwork" never changes the caller's Properties.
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
                // Other errors are logged and an empty result is returned.
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjectNamesWithProps in getNetworkNamesWithProps "),exp);
            }
            return(retvec1);
        }
		// If "isNetwork" was the only criterion, every network matches.
		props.remove("isNetwork");
        if(props.size() == 0)
           {
             return((Vector)networks.clone());
           }
        String name = props.getProperty("name");
        String ownername = props.getProperty("ownerName");
        // With both name and ownerName given, the name is matched against the owner-aware key used
        // in the networks list.
        if((name != null) && (ownername != null))
        {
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
                // An entry that fails is logged and skipped; storage and transaction errors still
                // abort the search.
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getNetworkNamesWithProps: Invalid DB object. ")+exp,2);
            }
        }
        return(retvec1);
    }
}
