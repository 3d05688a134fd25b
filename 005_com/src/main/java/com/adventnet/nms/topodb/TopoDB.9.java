package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.WatchUtil;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Remote topology store. The DBVector key lists, server, notifier and common API are transient, so
 * they are not carried when the object is serialized.
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI,Serializable {
    private transient DBVector dbObjects;
    private transient DBVector interfaces;
    private transient DBVector nodes;
    private transient DBVector networks;
    transient DBServer dbsvr;
    transient com.adventnet.nms.store.Notifier notifier;
    transient CommonTopoAPI comapi;
    TransactionAPI  transactionApi;
   NetworkDiscoveryHandler networkDiscoveryHandler;

    public WLANLicenseChecker licenseCheck=null;

    /**
     * Returns null for a null object and a message string when the key already exists or an add
     * fails with a non-storage error. Storage and transaction failures are thrown instead.
     */
    public String addObject (ManagedObject mo,boolean flag,boolean setupMode)throws RemoteException ,NmsStorageException,UserTransactionException {
	if (mo == null) {
	    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot add ManagedObject: Object passed is null"),2);
	    return(null);
	}
        PureServerUtils.backUpInProcess();
	try {
            // On a license failure, every object listed by getInterfacesOfNode for this name is
            // deleted before the error is rethrown.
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
        // The marker is removed from the user properties, so it is never stored. When it is
        // absent, Boolean.valueOf(null) gives false.
        boolean writeToSeedFile = Boolean.valueOf(mo.removeUserProperty("<writeToSeedFile>")).booleanValue();  
	if(mo.getName() != null ) {
	  // The display name is saved before setName and restored after it, so trimming the name
	  // leaves the display name as it was.
	  String displayName = mo.getDisplayName();
	  mo.setName(mo.getName().trim());
	  mo.setDisplayName(displayName);
	}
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
    		// Under JTA, begin throws NotSupportedException when the thread already has a
    		// transaction. Ignoring it lets the add run inside the caller's transaction.
    		transactionApi.begin();
            }catch (SystemException ex) {
                	throw new UserTransactionException (ex.getMessage(),ex);
            }catch (NotSupportedException ex) {
	    }
	    // The UserTransactionException catch must stay ahead of the Exception catch so it is
	    // rethrown unchanged rather than turned into a message. Commit failures are wrapped
	    // without an explicit rollback here.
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
	    // Listeners get a two-element vector of the object and null, and only after the commit
	    // succeeded.
	    Vector dat = new Vector();
	    dat.addElement (mo);
	    dat.addElement (null);
	    notifier.notify ("Added", dat);
	    genInfoEvent(mo.getType() + " Object Added to Database", mo);
	    return(mo.getKey() + " " + NmsUtil.GetString("Successfully Added to Database") + " ");
	}
            // DHCP processing runs before the object is stored.
            if(mo instanceof TopoObject && ((TopoObject)mo).getIsDHCP())
                {
                    doDHCPProcessing((TopoObject) mo,null);
                }

    if(mo instanceof IpAddress) {
        // The interface is stored under topoKey with "Special" appended, while the interfaces list
        // holds the plain topoKey. This branch does not return and continues into the shared tail.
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
	    // The network's address is replaced by the value derived from its address and netmask, and
	    // its name is rebuilt from that.
	    String realAddr = WatchUtil.getNetAddr(((TopoObject)mo).getIpAddress(),((TopoObject)mo).getNetmask());
	    if(realAddr != null) {
		((TopoObject)mo).setName(NetWatchUtil.getRealName(realAddr,((TopoObject)mo).getDomainName()));
   		((TopoObject)mo).setIpAddress(realAddr);

	    Vector netVec = getNetworks();
	    Enumeration enu = netVec.elements();
	    // Each existing network is linked both ways. If the new network lies inside it, that
	    // network becomes the parent. If it lies inside the new one, the new network becomes its
	    // parent. Only the existing side is written here. The new network is stored later,
	    // together with its collected subnet lists.
	    while (enu.hasMoreElements()) {
        	String key = (String)enu.nextElement();
        	Network nw = getNet(key);
		if(nw == null) {
		  continue;
		}
		// A network with the same address is skipped, so it is never linked as its own parent or
		// child.
		if(nw.getIpAddress().equals(((TopoObject)mo).getIpAddress())) {
		  continue;
		}	
        	if (WatchUtil.inNet(((TopoObject)mo).getIpAddress(),nw.getIpAddress(),nw.getNetmask())) {  
		    ((Network)mo).setParentNetwork (nw.getName()); 
		    ((Network)mo).setParentNetmask (nw.getNetmask());
		    nw.getSubNets().addElement(((TopoObject)mo).getName());
		    nw.getSubNetMasks().addElement(((TopoObject)mo).getNetmask());
		    // nw is reassigned to the updated object, so the second containment check works on the
		    // stored copy.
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
	    // An all-zero address or netmask rejects the network with a message, not an exception.
	    if(((TopoObject)mo).getIpAddress().equals("0.0.0.0") || 
               ((Network)mo).getNetmask().equals("0.0.0.0")) {
               return(mo.getKey() + " "+NmsUtil.GetString("Object Not Added: Invalid Address"));
	    }
	
	    // A true flag adds the network even when the seed file disables its discovery.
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
	    // A shallow copy of the interface list, so startNetWatch gets its own Vector.
	    nodesList = (Vector)nets.clone();
	    if(dbsvr != null ) {
		// Only when the writeToSeedFile marker was set are the address, netmask and optional
		// domain appended and the seed file rewritten.
		if(writeToSeedFile) {
		    DBServer.api.getInNets().addElement(((TopoObject)mo).getIpAddress());
                    if(((TopoObject)mo).getDomainName() != null) 
                       DBServer.api.getDomainNames().put(((TopoObject)mo).getIpAddress(),((TopoObject)mo).getDomainName());
		    DBServer.api.getNetmasks().addElement(((TopoObject)mo).getNetmask());
		    DBServer.api.dumpAllSeedInfo();
		    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network  "+mo.getName()+
                                          " entries are added into  seed file"),2);
		}	
		if (mo.getManaged() && ((Network)mo).getDiscover()) {
			// Inside a transaction, the watch is started with the extra false argument and the
			// network is cached in a handler. The handler is created on first use and shares
			// transactionApi.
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
	    
	// For nodes, networks and interfaces, the key list and device counter are updated after their
	// own commit. Other objects do this inside their transaction.
	dbObjects.addElement(mo.getKey());
        licenseCheck.incrementDeviceCounter(mo);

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
     * Delegates with the fourth argument fixed to true.
     */
    public String addNode(ManagedObject mo,boolean isExists, boolean ipLayer) throws RemoteException,NmsStorageException,UserTransactionException {
	return addNode(mo,isExists,ipLayer,true);
    }

    /**
     * Extends NmsStorageException, so callers that catch storage failures also catch license
     * failures. It keeps a reference to the TopoDB that raised it.
     */
    public static class WLANLicenseError extends NmsStorageException
    {
        private final TopoDB topoDB;

        public WLANLicenseError(TopoDB db, String s) {
            this(db,s,null);
        }
        public WLANLicenseError(TopoDB db, String s,Exception e) {
              super(s,e);
              topoDB = db;
        }
    }


}
