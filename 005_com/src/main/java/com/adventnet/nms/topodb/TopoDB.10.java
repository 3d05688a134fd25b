package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 *  Implementation of the TopoAPI interface.
 *  <p>
 *  TopoDB creates and manages the objects in the topology and provides methods that are accessible
 *  by any other module for accessing the topology objects.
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
    TransactionAPI transactionApi;
    public WLANLicenseChecker licenseCheck = null;

/**
	  * Any object that needs to add a node to the database can make a
	  * call to this method. This method takes a ManagedObject and creates
	  * internal Objects corresponding to the ManagedObject and adds it to the database.
          * This method updates the NetWatcher and SetupNode when a node is added.
          *<br>
          * @param newobj   The ManagedObject instance representing the node that is to be added
          * @param forceAdd This indicates that the node is to be added to the database although the status is unknown 
          * @param ignoreUnreachable  This determines whether the node is still added when discovery reports it
          *                           as unreachable.
          * @param discoverNet This is a boolean given by the API user to determine if the network to which this node
          *                     belongs is to be discovered.
          * <br>
	  * @return message  A message describing the result of the addition.

	  */

public String addNode(ManagedObject newobj, boolean forceAdd, boolean ignoreUnreachable,
                      boolean discoverNet) throws RemoteException, NmsStorageException, UserTransactionException
{
	// A null object is logged and answered with null rather than a message.
	if ( newobj == null )
        {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot add Node: Object passed is null"),2);
            return null;
        }
        PureServerUtils.backUpInProcess();

        // The marker is removed so it is not stored with the node. A missing value gives false,
        // and "true" in any case gives true.
        boolean removeSeedFile = Boolean.valueOf(((ManagedObject)newobj).removeUserProperty("<writeToSeedFile>"));
	Object object = null;
	SeverityInfo sInfo = SeverityInfo.getInstance();
	String info = (String) sInfo.getName(sInfo.getInfo());
	SeverityIterator sevIt = sInfo.getIterator();
	sevIt.moveToHighest();
	
        // Only Node instances are accepted. Other objects get a text reply, not an exception.
        if ( !(newobj instanceof Node) )
        {
            return (newobj.getKey()+" "+NmsUtil.GetString("Not An Instance Of Node"));
        }
        else
        {
            // Unmanaged nodes start with unknown status.
            if ( ! ((TopoObject)newobj).getManaged() )
            {
                ((TopoObject)newobj).setStatus(sInfo.getUnknown());
            }
            boolean netWatcherCreated = false;
            // need to create a netwatcher for pulling the nodes
            String netAddr = WatchUtil.getNetAddr(((TopoObject)newobj).getIpAddress(), ((TopoObject)newobj).getNetmask());
            String netKey = NetWatchUtil.getRealName(netAddr,((TopoObject)newobj).getDomainName());

            Network net;
            // Lookup and creation of the parent network share one lock on this TopoDB. This keeps
            // two calls for the same subnet from both creating a Network.
            synchronized(this)
            {
                net = (Network)getNet(getRealKey(netKey,((TopoObject)newobj).getOwnerName()));
                if(net == null)
                {
                    net = new Network(netKey,((TopoObject)newobj).getNetmask(),((TopoObject)newobj).getDomainName());
                    net.setDiscover(discoverNet);
                    if(DBServer.enableParentSP == false)
                    {
                        net.setStatusPollEnabled(false); 
                    }
                    // The filter may reject the new network. It is then not added, and netKey
                    // keeps its unfiltered value.
                    Network filteredNet = (Network)DBServer.filterList.applyFilters(net,this);
                    if(filteredNet != null)
                    {
                        addObject(filteredNet,forceAdd);
                        // When the filtered network carries an owner, its key replaces netKey.
                        // Everything after this, including the watcher, parentNets and the seed
                        // lookup, then uses that owner-qualified key.
                        if (!((filteredNet.getOwnerName() == null)))
                        {
                            netKey = filteredNet.getKey();
                        }
                    }
                }

            }

            // This starts null, so the branch below always runs and netWatcherCreated is always
            // true. Every exit after it must remove the watcher it creates.
            NetWatcher netWC = null;

            if(netWC == null)
            {
                String message = NmsUtil.GetString(" Network is Unmanaged. Creating NetWatch without initiating discovery")+((TopoObject)newobj).getKey();
                NmsLogMgr.TOPOUSER.log(message,3);
                netWC = new NetWatcher(DBServer.api,netKey,((TopoObject)newobj).getNetmask(),((TopoObject)newobj).getDomainName());
                netWatcherCreated = true;
            }
            String comm = ((TopoObject)newobj).getCommunity();
            String ip = ((TopoObject)newobj).getIpAddress();

            if (comm != null)
            {
                // Only a real community is seeded per IP. The literal "null" and the
                // "FETCH_FROM_SEED_FILE" marker are left out.
                if (!comm.equals("null") && !comm.equals("FETCH_FROM_SEED_FILE"))
                {
                    netWC.seed_communs.put(ip, comm);
                }
            }


	
            // The duplicate check runs only for non-DHCP nodes. A DHCP node is never rejected here
            // as already existing.
            if( !(((Node)newobj).getIsDHCP()))
            {
                // look up the interface to check whether the node already exists
                IpAddress ifAddr = null;

                if(((ManagedObject)newobj).getOwnerName() == null)
                {
                    ifAddr = (IpAddress)getInterface(ip);
                }
                else
                {
                    ifAddr = (IpAddress)getInterface(ip+((ManagedObject)newobj).getOwnerName());
                }
                if(ifAddr != null)
                {
                    String message = NmsUtil.GetString("Node already exists in the database");
                    genInputEvent("Topology", message, info, ((Node)newobj).getKey(), (((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                    if (netWatcherCreated == true)
                    {
                        DBServer.api.removeNetWatcher(netWC);
                    }
                    return message;
                }
            }

            // Without the watcher's SetupNode, discovery cannot run, so the temporary watcher is
            // dropped and the call ends.
            SetupNode snp = (SetupNode) netWC.getNetWatcherClient();
            if(snp == null)
            {
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Could not initiate device discovery in addNode() for ") + netWC.getNet(), null);
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return NmsUtil.GetString("Could not initiate device discovery in addNode");
            }
            // -1 means no explicit SNMP port for this IP.
            if(((TopoObject)newobj).getSnmpport() != -1)
            {
                netWC.snmp_port.put(ip,String.valueOf(((Node)newobj).getSnmpport()));
            }
            // v3 nodes also pass user and context names keyed by IP. getVersion must not be null
            // here.
            if (((Node) newobj).getVersion().equals("v3"))
            {
                netWC.snmp_user_name.put(ip,String.valueOf(((Node)newobj).getUserName()));
                netWC.snmp_context_name.put(ip,String.valueOf(((Node)newobj).getContextName()));
            }
            Boolean frc = new Boolean(forceAdd);
            // The placeholder name is replaced by the DNS name before discovery runs.
            if(((TopoObject)newobj).getName().equals("unnamed_object"))
                ((TopoObject)newobj).setName(NetWatchUtil.getDNSName(((TopoObject)newobj).getIpAddress(),((TopoObject)newobj).getNetmask(),((TopoObject)newobj).getDomainName()));
            // Return codes of update drive the rest of the method. 0 means discovery stored the
            // node itself, so only the network lists below are updated. 1 and 2 mean seed-file or
            // filter rejection, 4 and 5 mean device limits, and 3 means unreachable. Code 3 with
            // ignoreUnreachable, or any other value, falls through to the storage path.
            int update = snp.update(ip, frc.booleanValue(), true);
            if(update == 0 )
            {
                // Node is added to the database
                netWC.discovered_nodes.addElement(ip);
            }
            else if(update == 2 || update == 1)
            {
                Object obj[] = {WatchUtil.getIP((((Node)newobj).getName()))}; 
                String message = MessageFormat.format(NmsUtil.GetString(" Cannot Add This Node {0}. <BR> Check Seed File Configuration And Discovery Filters"),obj);
                NmsLogMgr.TOPOERR.fail(message, null);
                genInputEvent("Topology", message, info, ((Node)newobj).getKey(), (((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return message;
            }
            else if((update == 3) && !ignoreUnreachable)
            {
                String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+NmsUtil.GetString(" Node not reachable ");
                NmsLogMgr.TOPOERR.fail(message, null);
                genInputEvent("Topology", message, info, ((Node)newobj).getKey(),(((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return message;
            }
            else if(update == 4)
            {
                // licenseCheck must be set before any add reaches code 4, 5 or the storage path,
                // where it is dereferenced.
                Object obj[] = {String.valueOf(licenseCheck.apMaxLimit)};
                String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+"<BR>"+
                                 MessageFormat.format(NmsUtil.GetString("This Edition of WiFiManager supports only {0} Access Points"),obj)+"<BR>"+
                                 NmsUtil.GetString("Number of Device count exceeded the allowed Max Limit") ;
                NmsLogMgr.TOPOERR.fail(message, null);
                genInputEvent("Topology", message, info, ((Node)newobj).getKey(),(((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return message;
            }
            else if(update == 5)
            {
                Object obj[] = {String.valueOf(licenseCheck.switchMaxLimit)};
                String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+"<BR>"+
                                 MessageFormat.format(NmsUtil.GetString("This Edition of WiFiManager supports only {0} Wireless Switches"),obj)+"<BR>"+
                                 NmsUtil.GetString("Number of Device count exceeded the allowed Max Limit");
                NmsLogMgr.TOPOERR.fail(message, null);
                genInputEvent("Topology", message, info, ((Node)newobj).getKey(),(((TopoObject)newobj).getKey()), (((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                if (netWatcherCreated == true)
                {
                    DBServer.api.removeNetWatcher(netWC);
                }
                return message;
            }
            else
            {
                try
                {
                    // A node found by key skips creation but still goes on to ensure its interface
                    // exists.
                    object = comapi.getObject(newobj.getKey());
                }
                catch(NmsStorageException dbexc)
                {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while getting node object from database in addNode ") + newobj.getKey() + " ", dbexc);
                    if (netWatcherCreated == true)
                    {
                        DBServer.api.removeNetWatcher(netWC);
                    }
                    throw (NmsStorageException)dbexc;
                }
                catch(UserTransactionException ute)
                {
                    throw(UserTransactionException)ute;
                }
                catch(Exception e)
                {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting node object from database in addNode ") + newobj.getKey() + " ", e);
                    if (netWatcherCreated == true)
                    {
                        DBServer.api.removeNetWatcher(netWC);
                    }
                    return NmsUtil.GetString("Database Exception occured while adding Node ")+((Node)newobj).getKey();
                }

                if(object == null)
                {
                    // Node is not yet added to the internaldB
                    sevIt.moveToHighest();
                    ((TopoObject)newobj).setStatus(sevIt.getPreviousCriticality());
                    if((TopoObject)newobj instanceof SnmpNode)
                    {
                        ((TopoObject)newobj).setIsSNMP(true);
                    }
                    else
                    {
                        ((TopoObject)newobj).setIsSNMP(false);
                    }
                    // parentNets and ipaddrs are vectors, so membership is checked to avoid
                    // duplicate entries.
                    if(!((Node)newobj).getParentNets().contains(netKey))
                    {
                        ((Node)newobj).getParentNets().addElement(netKey);
                    }
                    String key = NetWatchUtil.getRealName(((TopoObject)newobj).getIpAddress(),((TopoObject)newobj).getDomainName());
                    if(!((Node)newobj).getIpaddrs().contains(key))
                    {
                        ((Node)newobj).getIpaddrs().addElement(key);
                    }
                    // We are applying filters here so that ManagedObject is added to the database only if it passes the filters and should not be added in case other than then.
                    object = DBServer.filterList.applyFilters((TopoObject)newobj,this);
                    if(object == null)
                    {
                        String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+NmsUtil.GetString(" Check Applied Filters ");
                        NmsLogMgr.TOPOERR.fail(message, null);
                        genInputEvent("Topology", message, info,((Node)newobj).getKey(),(((TopoObject)newobj).getKey()),(((TopoObject)newobj).getKey()),((Node)newobj).getWebNMS());
                        if (netWatcherCreated == true)
                        {
                            DBServer.api.removeNetWatcher(netWC);
                        }
                        return message;
                    }
                    else
                    {
                        if(!(((ManagedObject)object).getManaged()))
                        {
                            ((ManagedObject)object).setStatus(sInfo.getUnknown());
                        }
			// On JTA begin, NotSupportedException means a transaction is already active on this
			// thread. It is swallowed and the work below runs inside that transaction.
			// SystemException is wrapped instead.
			try
			{
                            transactionApi.begin();
			}
			catch(SystemException sys)
			{
			    throw new UserTransactionException(sys.getMessage(),sys);
			}
			catch(NotSupportedException nspt)
                        {
                        }

                        // The store insert, key list, license counter and discovered list change
                        // together, then commit. Any failure in the block rolls back, but the
                        // in-memory additions made before the failure are not undone here.
                        try
                        {
                            comapi.addObject((ManagedObject)object);
                            dbObjects.addElement(((ManagedObject)object).getKey());
                            licenseCheck.incrementDeviceCounter((TopoObject)newobj);

                            netWC.discovered_nodes.addElement(ip);
                            transactionApi.commit();
                        }
			catch(NmsStorageException dbexc)
			{
			    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding Ifc Object in addNode ") + newobj.getKey() + " ", dbexc);
                            if (netWatcherCreated == true)
                            {
                                DBServer.api.removeNetWatcher(netWC);
                            }
			    transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ") +
						    ((ManagedObject)newobj).getName()+dbexc.getMessage());
			    throw (NmsStorageException)dbexc;
			}
                        catch(RollbackException rollExc)
                        {
                            if (netWatcherCreated == true)
                            {
                                DBServer.api.removeNetWatcher(netWC);
                            }
                            throw new UserTransactionException(rollExc.getMessage(),rollExc);
                        }
                        catch(HeuristicRollbackException hre)
                        {
                            throw new UserTransactionException(hre.getMessage(),hre);
                        }
                        catch(HeuristicMixedException hme)
                        {
                            throw new UserTransactionException(hme.getMessage(),hme);
                        }
                        catch(SystemException se)
                        {
                            throw new UserTransactionException(se.getMessage(),se);
                        }
                        catch(UserTransactionException ute)
                        {
                            if (netWatcherCreated == true)
                            {
                                DBServer.api.removeNetWatcher(netWC);
                            }
                            throw ute;
                        }
			catch(Exception e)
			{
			    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding Ifc Object in addNode ") + newobj.getKey() + " ", e);
                            if (netWatcherCreated == true)
                            {
                                DBServer.api.removeNetWatcher(netWC);
                            }
			    transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ") +
						    ((ManagedObject)newobj).getName()+e.getMessage());
			    return NmsUtil.GetString("Database Exception occured while adding Node ")+
						     ((ManagedObject)newobj).getName();
			}
                        // The event and the "Added" notification go out only after a successful
                        // commit. The second vector slot is passed as null.
                        genInfoEvent("Added Node to Database",(ManagedObject)object);
                        Vector vector = new Vector();
                        vector.addElement((ManagedObject)object);
                        vector.addElement(null);
                        notifier.notify("Added",vector);
                    }
                }

                // Now Add the Interface Object
                // Here we need to again do a fetch from the db to see if the interface is
                // there in the database before adding
                IpAddress obj = null;
                // Fetch again because the node may already have existed. In that case only its
                // missing interface is created.
                if(((Node)newobj).getOwnerName() == null)
                {
                    obj = (IpAddress)getInterface(((TopoObject)newobj).getIpAddress());
                }
                else
                {
                    obj = (IpAddress)getInterface(((TopoObject)newobj).getIpAddress()+((Node)newobj).getOwnerName());

                }

                if(obj == null)
                {
                    // Interface is not yet added to the internaldB
                    IpAddress addobj = null;
                    if(((TopoObject)newobj).getIsSNMP())
                    {
                        addobj = new SnmpInterface(((Node)newobj).getIpAddress(),((Node)newobj).getNetmask(),((Node)newobj).getDomainName());
                    }
                    else
                    {
                        addobj = new IpAddress(((Node)newobj).getIpAddress(),((Node)newobj).getNetmask(),((Node)newobj).getDomainName());
                    }
                    ((ManagedObject)addobj).setOwnerName(((ManagedObject)newobj).getOwnerName());

                    // The interface inherits the node's properties minus the identity keys, so it
                    // keeps its own name, type and class.
                    Properties tmpProp = ((ManagedObject)newobj).getProperties();
                    tmpProp.remove("name");
                    tmpProp.remove("isNode");
                    tmpProp.remove("isInterface");
                    tmpProp.remove("type");
                    tmpProp.remove("classname");
                    tmpProp.remove("isSNMP");
                    ((ManagedObject)addobj).setProperties(tmpProp);


			
			
                    // Without an owner, the parent is the DNS name qualified by domain. With an
                    // owner, it is the node's own key, matching the owner-qualified interface key.
                    if(addobj.getOwnerName() == null)
                    {
                        addobj.setParentNode(NetWatchUtil.getRealName(WatchUtil.getDNSName(((TopoObject)newobj).getIpAddress()),((TopoObject)newobj).getDomainName()));
                    }
                    else
                    {
			
                        addobj.setParentNode(((ManagedObject)newobj).getKey());
                    }
                    addobj.setParentNet(netKey);
                    sevIt.moveToHighest();
                    addobj.setStatus(sevIt.getPreviousCriticality());

                    // Apply filters
                    ManagedObject interfaceObject = DBServer.filterList.applyFilters(addobj,this);

                    if(interfaceObject == null)
                    {
                        String message = NmsUtil.GetString(" Cannot Add This Node ")+WatchUtil.getIP((((Node)newobj).getName()))+NmsUtil.GetString(" Check Applied Filters ");
                        NmsLogMgr.TOPOERR.fail(message, null);
                        genInputEvent("Topology", message, info,((Node)newobj).getKey(),((Node)newobj).getKey(),((Node)newobj).getKey(),((Node)newobj).getWebNMS());
                        if (netWatcherCreated == true)
                        {
                            DBServer.api.removeNetWatcher(netWC);
                        }
                        return message;
                    }
                    else
                    {
                        // if tester is max change it
                        String maxTestr = interfaceObject.getTester();
                        // The "max" tester is narrowed to snmpping for SNMP interfaces and ping
                        // otherwise.
                        if("max".equals(maxTestr))
                        {
                            if(((TopoObject)interfaceObject).getIsSNMP())
                            {
                                interfaceObject.setTester("snmpping");
                            }
                            else
                            {
                                interfaceObject.setTester("ping");
                            }

                        }
                    }
                    if(interfaceObject != null)
                    {
                        addObject(interfaceObject);
                    }
                    // The interface key is added to the network's address list once.
                    String key = getRealKey(addobj.getIpAddress(),addobj.getDomainName(),addobj.getOwnerName());
                    if(!net.getIpaddrs().contains(key))
                        net.getIpaddrs().addElement(key);
                }
                else
                {
                    String key = getRealKey(obj.getIpAddress(),obj.getDomainName(),obj.getOwnerName());
                    if(!net.getIpaddrs().contains(key))
                        net.getIpaddrs().addElement(key);
                }
            }

            // need to keep the nodelist and interface list in sync
            String key = getRealKey(((Node)newobj).getIpAddress(),((Node)newobj).getDomainName(),((Node)newobj).getOwnerName());
            if(!net.getIpaddrs().contains(key))
                net.getIpaddrs().addElement(key);
            if(!net.getNodes().contains(newobj.getKey()))
            {
                net.getNodes().addElement(newobj.getKey());
            }
            // Only NodeList and InterfaceList are pushed. The returned object replaces net and may
            // be null, which the seed step checks for.
            Properties newProps = new Properties();
            newProps.put("NodeList",net.getProperties().get("NodeList"));
            newProps.put("InterfaceList",net.getProperties().get("InterfaceList"));
			
            net = (Network)lockAndUpdateObjectProp(net.getKey(),newProps,false);
			
           
            // The watcher exists only for this call and is removed on success too.
            if (netWatcherCreated == true)
            {
                DBServer.api.removeNetWatcher(netWC);
            }
            
            // record the node in the seed file when requested
            if (removeSeedFile && (dbsvr != null))
            {
                if(DBServer.api.seed != null)
                {
                	// Adding a node never changes an existing network's discover flag. A mismatch
                	// is only logged.
                	if(net != null && discoverNet != net.getDiscover()) {
                                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" While adding a Node "+((ManagedObject)newobj).getName()+", ParentNetwork discovery is not affected by discoveryflag: "+discoverNet+"  as parent Network is already discovered. "),2);
                        }

                    String tmpStr = WatchUtil.getNetAddr(((TopoObject)newobj).getIpAddress(), ((TopoObject)newobj).getNetmask());
                    DBServer.api.seed.inNodes.addElement(((TopoObject)newobj).getIpAddress());
                    DBServer.api.seed.nodemasks.addElement(((TopoObject)newobj).getNetmask());

                    if (tmpStr != null)
                    {
                        // The first discover flag recorded for a network is kept. A later node on
                        // the same network does not overwrite it.
                        if((String)DBServer.api.seed.discoverParentNet.get(tmpStr)== null)
                        {
                            DBServer.api.seed.discoverParentNet.put(tmpStr,(new Boolean(discoverNet)).toString());
                        }
                        if(((TopoObject)newobj).getDomainName()!=null && !((TopoObject)newobj).getDomainName().equalsIgnoreCase("null") && DBServer.api.seed.getDomainNames()!= null)
                            DBServer.api.seed.getDomainNames().put(tmpStr,((TopoObject)newobj).getDomainName());
                    }

                    if (((TopoObject)newobj).getCommunity() != null)
                    { 
                        if (!((TopoObject)newobj).getCommunity().equals("null"))
                        {
                            // The per-network table maps IP to community. It is created on first
                            // use and put back so new tables are kept.
                            Hashtable nodeComs = (Hashtable) DBServer.api.seed.netCommuns.get(tmpStr);
                            if (nodeComs == null)
                            {
                                nodeComs = new Hashtable();
                            }
                            nodeComs.put(((TopoObject)newobj).getIpAddress(),((TopoObject)newobj).getCommunity());
                            DBServer.api.seed.netCommuns.put(tmpStr,nodeComs);
                        }
                    }

                    // -1 marks no explicit SNMP port, so only real ports are stored per network.
                    if(((TopoObject)newobj).getSnmpport() != -1)
                    {
                        Hashtable snmpHash = (Hashtable) DBServer.api.seed.snmpport.get(tmpStr);
                        if(snmpHash == null)
                        {
                            snmpHash = new Hashtable();
                        }
                        snmpHash.put(((TopoObject)newobj).getIpAddress(),String.valueOf(((TopoObject)newobj).getSnmpport()));
                        DBServer.api.seed.snmpport.put(tmpStr,snmpHash);
                    }
                    // The dump runs once, after every seed table for this node has been updated.
                    DBServer.api.dumpAllSeedInfo();
                    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Node "+((ManagedObject)newobj).getName()+" entries are added into the seed file "),2);
                }
            }

            // The success text is padded with a space on each side.
            return " "+NmsUtil.GetString("Successfully Added to Database")+" ";
        }
    }

/**
 *  This method gets the Properties of an object given the object key
 * @param key -  Key of the object whose properties is to be found
 * @return This method returns the object properties
 */

 public Properties getPropertiesOfObject( String key) throws RemoteException,NmsStorageException,UserTransactionException
{
    // An unknown key is logged and gives null, not an exception.
    ManagedObject obj = getByName(key);
    if( obj == null )
    {
        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No such topoobject ")+key,2);
        return null;
    }
    else
    {
        return(obj.getProperties());
    }
}

/**
 * This method gets list of keys of all managed objects safely from db.
 * @return A Vector containing the keys of all managed objects present in database
 */

public Vector getCompleteList()throws RemoteException,NmsStorageException,UserTransactionException
{
        // The result is a new Vector, so callers can change it without touching dbObjects. The
        // extra 50 slots are headroom for growth.
        Vector vect = new Vector();
        vect.ensureCapacity(dbObjects.size() + 50);
        Enumeration el = dbObjects.elements();
        while(el.hasMoreElements())
        {
            String obj;
            try
            {
                // A non-String entry throws ClassCastException here. It is logged and skipped, not
                // returned.
                obj = (String)el.nextElement();
                vect.addElement(obj);
            }
            catch(Exception e)
            {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getList: Invalid DB object. ")+e,2);
                continue;
            }
        }
        return vect;
    }


    /**
     * This returns the live vector, not a copy, so changes made through it affect this TopoDB.
     */
    public DBVector getDbObjects()throws RemoteException
    {
        return dbObjects;
    }

    private boolean checkProp(String a,String s2)
    {
	// The arguments reach checkString in reverse order: s2 first, then a.
	return NmsUtil.checkString(s2,a);
    }
   
	
/**
  * forces default version of saveState on  DBVectors, DBHashtables and 
  * any Database methods used by TopoDB, ClientTopoDB and ComTopoDB.
  */
public void saveTopoDBState() throws RemoteException
{
    dbObjects.saveState();
    interfaces.saveState();	
    nodes.saveState();
    networks.saveState();
    specialKeyTable.saveState();
    childrenStatus.saveState();
    // comtoser is saved only when comapi does not run on the database.
    if(!comapi.isDB)
    {
        comapi.comtoser.saveState();
    }
}
/**
 *  This method locks the object for updation.
 */

public ManagedObject lock(ManagedObject obj, int typ, int time) throws RemoteException,TimeoutException
{
    // A null object is logged and returned as null.
    if(obj == null)
    {
        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("null argument to lock ManagedObject"), null);
	return null;
    }
    // A time of -1 returns the object unchanged, without a lock id.
    if(time == -1)
        return obj;
    else
        obj.setLockId(getLockObjectId(obj.getName(),time));
    return obj;
}
}
