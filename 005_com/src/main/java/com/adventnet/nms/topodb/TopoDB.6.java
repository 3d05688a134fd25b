package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote topology view: answers name queries over nodes, interfaces and networks, forwards events
 * to the fault interface and manages observer registration.
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable {

   /**
    * Transient fields are not serialized, so after deserialization they are null until set again.
    */
   private transient DBVector dbObjects = null;
   private transient DBVector interfaces = null;
   private transient DBVector nodes= null;
   private transient DBVector networks = null;
   transient com.adventnet.nms.store.Notifier notifier;
   transient CommonTopoAPI comapi;
   transient TopoToFaultIfc topo2FaultIfc = null;
   private transient boolean suprsInfoEvents = false;
   transient SaveDB savedb = null;
   /**
    * Shared by all instances: maps each registered TopoObserver or TopoActionListener to its
    * Dispatcher.
    */
   static Hashtable dispatcher;

   /**
    * A null Properties yields an empty Vector, and an empty one yields all node names.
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

       // Works on a copy so the "isNode" put and remove below never change the caller's
       // Properties.
       properties = (Properties)(properties.clone());
       if(comapi.canYouDoThisFilteringFast(properties)) {
           // The fast path is one query over all objects, so the node restriction has to be added
           // as a property.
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
       // In the slow path only the nodes list is scanned, so isNode is already implied. It is
       // removed so it does not count toward the single-property shortcut and is not compared
       // against each node's own properties.
       properties.remove("isNode");

       // Only isNode was given, so every node matches.
       if(properties.size() == 0){
           return (Vector)(nodes.clone());
       }
       
       String name = properties.getProperty("name");
       String ownerName = properties.getProperty("ownerName");
       // name is resolved against its owner with getRealKey before it is matched against keys.
       if(name != null && ownerName != null)
           name = getRealKey(name, ownerName);
      for(Enumeration e = nodes.elements() ; e.hasMoreElements() ;) {
           try {
               String nodeName = (String) e.nextElement();
               if (name != null)
               {
                    if (! checkProp(name, nodeName)) continue;
                    // The size test counts every key, including ownerName. So { name, ownerName }
                    // has size 2, and the node is still loaded for the full check.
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
   	// A null key list yields null, not an empty Vector.
   	if (keyValues == null) return null;
   	Vector names = new Vector();
   	for (int i = 0; i < keyValues.size(); i++) {
   		names.addElement(getNameOfInterface( (String) keyValues.elementAt(i)) );
   	}
   	return names;
   }
   
   String getNameOfInterface(String keyValue) throws NmsStorageException, UserTransactionException {
        return comapi.getObjectKey(keyValue + "Special");
   }

   /**
    * With excludeNonExistingNodes set, each interface's parent node is also tested against the
    * same properties and added when it matches.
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
           // The interfaces list holds keys, not names, so each key is mapped to its name.
           return getNamesOfInterfaces((Vector)(interfaces.clone()));
       }
       
       // Works on a copy so adding or removing "isInterface" leaves the caller's Properties
       // untouched.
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
       
       String name = (String) properties.getProperty("name");
       String ownerName = (String) properties.getProperty("ownerName");
       String ipAddress = (String) properties.getProperty("ipAddress");
       properties.getProperty("physAddr");
       if(name != null && ownerName != null) 
           name = getRealKey(name, ownerName);
       if(ipAddress != null && ownerName != null) 
           ipAddress = getRealKey(ipAddress, ownerName);

       for(Enumeration e = interfaces.elements() ; e.hasMoreElements() ;) {
           try {
	       String keyValue = (String) e.nextElement();
	   
	       // ipAddress is matched against the interface key, while name is matched against the
	       // name looked up from that key.
	       if (ipAddress != null) {
                   if (! checkProp(ipAddress, keyValue)) continue;
	       }
	       if(name != null)  {
		   String ifaceKey = getNameOfInterface(keyValue);
                   if (! checkProp(name, ifaceKey)) continue;
		   // With ipAddress or ownerName also present the size is at least 2, so this shortcut
		   // applies only when name is the sole criterion.
		   if (properties.size() == 1) {
               	// All necessary tests are done
		       vector.addElement(ifaceKey);
		       continue;
		   }
               } // End of nameOfInterface check
	       iface = getInterface(keyValue );
	       if (iface == null) continue;
	       	checkAndAddToVector(vector, (ManagedObject) iface, properties);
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
                    // Any parent lookup failure other than storage or transaction leaves obj null.
                    // Then only the parent check is skipped; the interface may already be in the
                    // result.
                    if(obj == null)
                        continue;
                    ManagedObject nobj = (ManagedObject)(obj);
                    // doNotReAdd is true because several interfaces can share one parent node,
                    // which must appear only once.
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
           // Entries that are not Strings are logged and skipped, so the result may be shorter
           // than dbObjects.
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
     name = (String) properties.getProperty("name");
     // isNetwork is tested first, so when isNetwork and isNode are both "true" the network search
     // wins.
     if(((String) properties.getProperty("isNetwork")) != null && 
	   ((String) properties.getProperty("isNetwork")).trim().equalsIgnoreCase("true")){
        	return getNetworkNamesWithProps(properties);
     } 
     if(((String) properties.getProperty("isNode")) != null && 
     		((String) properties.getProperty("isNode")).trim().equalsIgnoreCase("true")){
           return getNodeNamesWithProps(properties);
        }

     if(((String) properties.getProperty("isInterface")) != null && 
         ((String) properties.getProperty("isInterface")).trim().equalsIgnoreCase("true")) {
    	 	// With isInterface true but no interfaces loaded, this falls through to the general
    	 	// scan over all objects.
    	 	if(interfaces != null && interfaces.size() > 0)
    	 		return getInterfaceNamesWithProps(properties);
     } else if(((String) properties.getProperty("ipAddress")) != null   && 
         interfaces != null && interfaces.size() > 0) {
         // Search the interfaces by ipAddress, also adding their matching parent nodes
         return getInterfaceNamesWithProps(properties, true);
     }

         String ownerName = (String) properties.getProperty("ownerName");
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
              checkAndAddToVector(vector, (ManagedObject) obj, properties);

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

    private boolean checkAndAddToVector(Vector vector, ManagedObject obj, Properties properties) {
    	return checkAndAddToVector(vector, obj, properties, false);
    }

    /**
     * Every non-null criterion must match. A key absent from the object's properties fails the
     * object. groupNames passes when any of the object's groups matches. With doNotReAdd the name
     * is added only if not already present.
     */
    private boolean checkAndAddToVector(Vector vector, ManagedObject obj, Properties properties, boolean doNotReAdd) {

       Hashtable dbProperties = obj.getProperties();
       boolean consistent = true; 
       for (Enumeration properties_enum = properties.propertyNames(); properties_enum.hasMoreElements();) {
              String key = (String) properties_enum.nextElement();
             String value = (String) properties.get(key);
             String objValue;
              // propertyNames() also lists keys from the defaults, but get() does not read
              // defaults. Such criteria are therefore skipped.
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
    
    private boolean checkGroupCriteria(ManagedObject obj, String value) {
        String[] groups = obj.getGroupNames();
        // An object with no groups never matches a groupNames criterion.
        if (groups == null || groups.length == 0) return false;
    	for (int i = 0; i < groups.length; i++) {
	    if (checkProp(value, groups [i])) return true;
    	}
    	return false;
    }

   public ManagedObject getByName(String name)
          throws RemoteException, NmsStorageException, UserTransactionException {

       if(name == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot get object from Database, name is null"), null);
           return null;
       }

       // Names are trimmed before lookup, so surrounding spaces do not matter.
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
           // Interfaces are stored under their key with "Special" appended, the same suffix
           // getNameOfInterface uses.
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
	       // A name bound to an object that is not a Network yields null instead of a cast
	       // failure.
	       if (obj instanceof Network) 
		   return (Network)obj;
           else return null;

      }
	       
      
   /**
    * Entries that are not Strings are logged and skipped, not thrown. The same holds for
    * getNetworks, getNodes and getInterfaces.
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


 public void genEvent(String id, ManagedObject obj) 
 throws RemoteException
 {
       NmsLogMgr.TOPOUSER.log("genEvent: "+id, 2);
       // With no fault interface set the event is dropped after it is logged.
       if(topo2FaultIfc == null) return;
       topo2FaultIfc.genEvent(id, obj);
 }
	

    InfoEventHandler infoEventHandler = null;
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
	// Suppression applies only to events sent directly outside a transaction.
	if (suprsInfoEvents) return; // Hah.. no events
        if(topo2FaultIfc == null) return;
        topo2FaultIfc.genEvent(id, obj);
    }
 }

 public void suppressInfoEvents(boolean suprsInfoEvents) 
 throws RemoteException {
 	// The setting is passed on to the fault interface, when present, and also kept locally for
 	// genInfoEvent.
 	if (topo2FaultIfc != null) topo2FaultIfc.suppressInfoEvents(suprsInfoEvents);
 	this.suprsInfoEvents = suprsInfoEvents;
 }
     
 public  boolean  register(TopoObserver tobserver)
 throws RemoteException {
	PureServerUtils.backUpInProcess();
	// dispatcher is static, so a listener already registered through any TopoDB instance is
	// refused and false is returned.
	if(dispatcher.containsKey(tobserver)) {
	System.out.println(NmsUtil.GetString("Already registered with the TopoObserver ")+tobserver+". " +
	 NmsUtil.GetString("Cannot register."));
		 return  false;
		}
	
	// Each listener gets its own Dispatcher. It is kept in the table so unregister can remove the
	// same instance from the notifier.
	Dispatcher to = new Dispatcher(tobserver);
        notifier.addObserver(to);
	dispatcher.put(tobserver, to);
	return true;
    }


 public boolean unregister(TopoObserver obs)
  throws RemoteException {
       PureServerUtils.backUpInProcess();
       // Returns true whether or not obs was registered.
       Dispatcher to = (Dispatcher) dispatcher.get(obs);
       notifier.deleteObserver(to);
        dispatcher.remove(obs);
        return true;
 }

 // Methods to register TopoActionListener.
 public  boolean  register(TopoActionListener tobserver)
 throws RemoteException {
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

  }
