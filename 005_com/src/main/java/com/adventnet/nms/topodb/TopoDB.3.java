package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable 
{
  private transient DBVector interfaces = null;
  transient DBHashtable childrenStatus = null;
  transient CommonTopoAPI comapi;
  transient DBHashtable specialKeyTable = null;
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
    // Declared exceptions are rethrown unchanged; any other failure is printed and wrapped in an
    // NmsStorageException.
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
        updateInterfaceIP(oldobj,newobj);
        net = getNet(((IpAddress)oldobj).getParentNet());
        // The network's address list is keyed with the owner name, unlike the real name used for
        // nodes.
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
        String netName = NetWatchUtil.getNetAddr(newobj.getIpAddress(),newobj.getNetmask(),oldobj.getDomainName());              
        Network newNet = getNet(netName);
        if((newNet) != null)
        {       
          // The node is added only when it is not yet listed, so repeating the update puts no
          // duplicates in the node and address lists.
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
          // When no network has the new address, one is created with the node's owner. Its status
          // polling is off unless DBServer.enableParentSP is set, and it is not marked for
          // discovery. A null from the filters means nothing is stored.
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
        // The node ends up with exactly one parent network, named after the new address.
        Vector parentNets = new Vector();
        parentNets.addElement(newNet.getName());
        ((Node)newobj).setParentNets(parentNets);
        comapi.updateNodeParentNetsList((Node)newobj);
        // The interface object is found by the node's old address and moved to the new address and
        // network.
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
    try
    {
      interfaces.removeElement(getRealKey(oldobj.getIpAddress(), oldobj.getDomainName(), oldobj.getOwnerName()));
      interfaces.addElement(getRealKey(newobj.getIpAddress(), newobj.getDomainName(), newobj.getOwnerName()));
      // Each table drops the old key before storing the new one. When both keys are equal, the
      // entry is therefore still there afterwards; the reverse order would lose it.
      childrenStatus.remove(new StringBuffer("IF-").append(getRealKey(oldobj.getIpAddress(), oldobj.getDomainName())).toString());
      childrenStatus.put(new StringBuffer("IF-").append(getRealKey(newobj.getIpAddress(), newobj.getDomainName())).toString(), Integer.toString(newobj.getStatus()));
      // The key without an owner is used only when both owners are null.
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
    String[] newValues = newObj.getGroupMembers();
    String[] oldValues = oldObj.getGroupMembers();
    Vector newval = null;
    Vector oldval = null;
    // A null array and an empty array are handled alike.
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
        updateGroupNames(oldval, oldObj, "add");
      }
      return;
    }
    if (oldval == null) 
    {
      if (newval.size()>0) 
      {
        updateGroupNames(newval, newObj, "delete");
      }
      return;
    }
    // Members found only in the new object are removed from the group, and members found only in
    // the old object are added to it again.
    Vector berems = new Vector();
    for (int i = 0; i < newval.size(); i++) 
    {
      if (!oldval.contains(newval.elementAt(i))) 
      {
        berems.addElement(newval.elementAt(i));
      }
    }
    // Removals run before additions, and berems is cleared so it can be reused for the second
    // pass.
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
      String[] mes = {object.getKey()};
      String key = (String)chiLdKeys.elementAt(i);
      obj = null;
      try
      {
        obj = checkOut(key, getLockTimeout());
        // A null key, or a child that cannot be checked out, is dropped from the object's members
        // and the update goes on.
        if((obj==null) || (key==null))
        {
          object.removeGroupMembers(new String[]{ key});
        }
        else
        {
          // Any action other than "add", in any letter case, is handled as a removal.
          if (action.equalsIgnoreCase("add")) 
          {
            // A membership the API refuses is dropped from the object's member list.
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
      // Null keys are skipped without changing the object.
      if(key != null)
      {
        try
        {
          obj = checkOut(key, getLockTimeout());
          // Only a group object has its own member list edited here. The membership call below
          // runs even when the key could not be checked out.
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
            if(!comapi.setGroupForMembers(mes, key))
            {
              // A refused membership removes this group name from the object.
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
    // Children found only in the new object get a null parent key; children found only in the old
    // object get the old object's key.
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
        // The key is read inside the try so that a wrapped exception can name it.
        key = (String)chiLdKeys.elementAt(i);
        obj = checkOut(key, getLockTimeout());
        if(obj == null)
        {
           notInMem.addElement(key);
           // The finally block still runs on continue, and unlock then gets a null object.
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
      // With no owning object there is no children list, so children that could not be checked out
      // are just skipped.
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
    // Nothing is done when both parent keys are null or the key is unchanged. A new parent key of
    // null still goes on to relink the old parent.
    if((newObj.getParentKey() == null) && (oldObj.getParentKey() == null))
    {
      return;
    }
    if((newObj.getParentKey() != null) && (newObj.getParentKey().equals(oldObj.getParentKey())))
    {
      return;
    }
    ManagedObject obj1 = null;
    ManagedObject obj2 = null;
    try
    {
      // The old object's key moves from the new parent's children to the old parent's children.
      // Both parents are updated in memory only.
      String[] mes = {oldObj.getKey()};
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
        checkForLock(newObj.getParentKey());
      }  
      if (comapi.isObjectInMemory(oldObj.getParentKey())) 
      {
        obj2 = checkOut(oldObj.getParentKey(), getLockTimeout());
        // When the old parent is missing or is not a container, the object loses its parent key
        // instead.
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
        // For a parent that is not in memory, the key is cleared when no such object exists;
        // otherwise only its lock is checked.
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
}
