package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.PreparedStatement;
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
 * Root of the topology database; serves the remote topology API.
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI,
        java.io.Serializable {

    transient DBServer dbsvr;
    transient com.adventnet.nms.store.Notifier notifier;
    transient CommonTopoAPI comapi; //from nms.common
    transient TopoToFaultIfc topo2FaultIfc = null;
    static int LOCK_TIMEOUT = 2;
    static String userType = "";
    transient SaveDB savedb = null;
    TransactionAPI transactionApi;
    static Hashtable dispatcher = new Hashtable();
    public static int childStatus = SeverityInfo.getInstance().getClear();
    static int psIDForUpdateCustomName = 0;
    private static transient Class opManagerObjectClass = null;

    static {
        // If this class cannot be loaded, the stack trace is printed and the field stays null.
        try {
            opManagerObjectClass = Class.forName("com.adventnet.me.opmanager.topodb.OpManagerObject");
        } catch (ClassNotFoundException classnotFoundException) {
            classnotFoundException.printStackTrace();
        }
    }

    /**
     * The first call creates the SaveDB. Later calls mark it for saving and reschedule it.
     */
    void saveState() {
        if (savedb == null) {
            savedb = new SaveDB(this);
        } else {
            savedb.scheduleSave = true;
            savedb.schedule();
        }
    }

    /**
     * All transient fields are left out of the encoding. On failure the error is logged and the
     * bytes written so far are returned, possibly none; 10000 is only the starting buffer size.
     */
    byte[] encodeObj() {
        ByteArrayOutputStream b = new ByteArrayOutputStream(10000);
        try {
            ObjectOutputStream out = new ObjectOutputStream(b);
            out.writeObject(this);
        } catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error encoding Topology Database: ") + e, e);
        }
        return b.toByteArray();
    }

    /**
     * Updates the status of the added interface and raises an info event.
     */
    void addInterface(ManagedObject ifobj) throws RemoteException, NmsStorageException, UserTransactionException {
        // The interface key is "IF-" followed by the real name of its IP address in its domain.
        updateIfStatusMin("IF-" + NetWatchUtil.getRealName((((TopoObject) ifobj).getIpAddress()), ((TopoObject) ifobj).getDomainName()), ((TopoObject) ifobj).getStatus());
        this.genInfoEvent("Interface Added to Database", ifobj);
    }

    /**
     * Adds the node and returns true when the add reports success.
     */
    public boolean addNode(ManagedObject node) throws RemoteException, NmsStorageException, UserTransactionException {
        String msg = addNode(node, false, false);
        // Success is judged by finding the localized success text in the trimmed message. A null
        // message gives false.
        if ((msg != null) && msg.trim().indexOf(NmsUtil.GetString("Successfully Added to Database")) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Updates the node through a SetupNode, refreshes the status of the node
     * and its interfaces and, for DHCP nodes, takes over a changed IP address.
     */
    public boolean refreshObject(ManagedObject nd) throws RemoteException, NmsStorageException, UserTransactionException {
        if (nd == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, object is null "), null);
            return false;
        }

        String name = nd.getKey();

        if (!this.isManagedObjectPresent(name)) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, can't get the object from database. Possible reason is that name  doesn't exist in the database or the name given doesn't match the object name as specified in the ManagedObject table. Name of the object is  ") + name, null);
            return false;
        }
        if (!(nd instanceof Node)) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Error in refreshObject, object not instance of Node") + nd.getProperties(), null);
            return false;
        }
        // The custom display name is taken before the refresh so it can be written back later, and
        // only in the DHCP branch. A name equal to the display name does not count as custom.
        String customDisplayName = null;
        if (!nd.getDisplayName().equals(nd.getCustDisplayName())) {
            customDisplayName = nd.getCustDisplayName();
        }
        PureServerUtils.backUpInProcess();
        // The parent network key is built from the IP and netmask, qualified by domain and owner.
        // An unknown network ends the refresh with false.
        String netAddr = NetWatchUtil.getRealName(WatchUtil.getNetAddr(((TopoObject) nd).getIpAddress(), ((TopoObject) nd).getNetmask()), (((TopoObject) nd).getDomainName()));
        Network net = getNet(getRealKey(netAddr, nd.getOwnerName()));
        if (net == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in refreshObject, Parent Network not present for the node. Please also check whether the IpAddress is a vaid one ") + nd.getProperties(), null);
            System.err.println(NmsUtil.GetString("Error in refreshObject, Parent Network not present for the node. Please also check whether the IpAddress is a vaid one ") + nd.getProperties());
            Thread.dumpStack();
            return false;
        }
        boolean tmpflag = false;
        NetWatcher nw = null;
        if (nw == null) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network is Unmanaged. Refreshing only the node") + nd.getName(), 3);
            // This method builds its own NetWatcher here, and tmpflag records that it must be
            // handed back to removeNetWatcher on the failure paths and after polling.
            nw = new NetWatcher(DBServer.api, this.getPartialKey(netAddr), ((TopoObject) nd).getNetmask(), ((TopoObject) nd).getDomainName());
            tmpflag = true;
        }

        SetupNode sn = (SetupNode) nw.getNetWatcherClient();

        // 0 and 3 count as success; 3 is kept when the node has a gateway IP
        int retval = 3;
        String gateWay = ((TopoObject) nd).getIpAddress();
        // A gatewayIP user property replaces the node's own IP. That address is used as the key in
        // the seed maps and passed to update.
        String gatewayNodeIpAdd = nd.getUserProperty("gatewayIP");
        if (gatewayNodeIpAdd != null) {
            gateWay = gatewayNodeIpAdd;
        }
        if (gatewayNodeIpAdd == null) {
            String commun = ((TopoObject) nd).getCommunity();
            // The literal string "null" counts as no community. FETCH_FROM_SEED_FILE is not
            // stored; it only removes a community already kept for this address.
            if ((commun != null) && !commun.equals("null")) {
                if (!commun.equals("FETCH_FROM_SEED_FILE")) {
                    nw.seed_communs.put(gateWay, commun);
                } else if (nw.seed_communs.get(gateWay) != null) {
                    nw.seed_communs.remove(gateWay);
                }
            }
            // -1 means no SNMP port was given, so only other values are stored, as strings.
            if (((TopoObject) nd).getSnmpport() != -1) {
                nw.snmp_port.put(gateWay, String.valueOf(((TopoObject) nd).getSnmpport()));

            }
            // User and context names are stored only for version "v3", again skipping the string
            // "null".
            if (((TopoObject) nd).getVersion().equals("v3")) {
                String username = ((TopoObject) nd).getUserName();
                if ((username != null) && !username.equals("null")) {
                    nw.snmp_user_name.put(gateWay, username);
                }
                String context = ((TopoObject) nd).getContextName();
                if ((context != null) && !context.equals("null")) {
                    nw.snmp_context_name.put(gateWay, context);
                }

            }
            retval = sn.update(gateWay, true, true);
        }

        if (retval == 0) {
            // A successful update adds the address to discovered_nodes only once.
            if ((nw != null) && !nw.discovered_nodes.contains(gateWay)) {
                nw.discovered_nodes.addElement(gateWay);
            }
        }
        if (!((retval == 3) || (retval == 0))) {
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            return false;
        }
        Vector interfaces = null;
        TopoObject ipobj = null;
        // A NotSupportedException from begin is swallowed, and the work below goes on as if begin
        // succeeded.
        try {
            transactionApi.begin();
        } catch (SystemException ex8) {
            throw new UserTransactionException(ex8.getMessage(), ex8);
        } catch (NotSupportedException ex10) {
        }
        try {
            // The node and each of its interfaces take their status from the fault side inside one
            // transaction. Interface names with no stored object are skipped.
            interfaces = ((Node) nd).getIpaddrs();
            updateStatus(name, topo2FaultIfc.getStatus(nd.getKey()));
            Enumeration enumerator = interfaces.elements();
            while (enumerator.hasMoreElements()) {
                ipobj = (TopoObject) getInterface(enumerator.nextElement().toString());
                if (ipobj != null) {
                    updateStatus(ipobj.getKey(), topo2FaultIfc.getStatus(ipobj.getKey()));
                }
            }
            transactionApi.commit();
        } catch (NmsStorageException excep) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while refreshing  ManagedObject ") + nd.getKey(), excep);
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            transactionApi.rollback(NmsUtil.GetString("Database Exception occured while refreshing ") + nd.getName() + excep.getMessage());
            throw excep;
        } catch (RollbackException ex1) {
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            throw new UserTransactionException(ex1.getMessage(), ex1);
        } catch (UserTransactionException ex2) {
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            throw ex2;
        } catch (HeuristicRollbackException ex5) {
            throw new UserTransactionException(ex5.getMessage(), ex5);
        } catch (HeuristicMixedException ex6) {
            throw new UserTransactionException(ex6.getMessage(), ex6);
        } catch (SystemException ex7) {
            throw new UserTransactionException(ex7.getMessage(), ex7);
        } catch (Exception ee) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception when refreshing  ManagedObject ") + nd.getKey() + " ", ee);
            if (tmpflag) {
                DBServer.api.removeNetWatcher(nw);
            }
            transactionApi.rollback(NmsUtil.GetString("Exception occured while refreshing ") + nd.getName() + ee.getMessage());
            return false;
        }
        // Polling runs after the commit, outside the transaction.
        Enumeration enumerator = interfaces.elements();
        while (enumerator.hasMoreElements()) {
            ipobj = (TopoObject) getInterface(enumerator.nextElement().toString());
            if (ipobj != null) {
                ipobj.pollStatus();
            }
        }
        nd.pollStatus();
        if (tmpflag) {
            DBServer.api.removeNetWatcher(nw);
        }

        // This applies to DHCP nodes left unmanaged by the refresh. A lookup that returns the
        // display name itself, or the IP already held, is taken as no new address, and nothing is
        // changed.
        if (((TopoObject) nd).getIsDHCP()) {
            ManagedObject objnow = null;
            try {
                objnow = getByName(nd.getName());
            } catch (Exception e) {
                NmsLogMgr.TOPOERR.fail("Exception while fetching  DHCP Node" + nd.getName() + " object after refreshing.If this Node had lost its Ipaddress after refreshObject, it will remain as unmanaged and new IP will not be found and updated", e);
            }
            if ((objnow != null) && (!objnow.getManaged())) {
                String newIP = WatchUtil.getIP(nd.getDisplayName());
                if (!newIP.equals(nd.getDisplayName())) {
                    if (!newIP.equals(((Node) nd).getIpAddress())) {
                        try {
                            IpAddress ia = null;
                            Node aNode = null;
                            try {
                                // The interface is managed again before checkout. If checkout
                                // fails it is set back to unmanaged, so it is not left managed
                                // with the old address.
                                this.setManaged("IF-" + nd.getName(), true);
                            } catch (Exception ex100) {
                                NmsLogMgr.TOPOERR.fail("Exception while unmanaging DHCP Interface IF-" + nd.getName() + " in side refreshObject", ex100);
                            }
                            try {
                                // The interface key keeps the node name while its display name
                                // follows the node's display name. For a node named "host1" shown
                                // as "h1", the key stays "IF-host1" and the display name becomes
                                // "IF-h1".
                                ia = (IpAddress) checkOut("IF-" + nd.getName(), this.getLockTimeout());
                                ia.setDisplayName("IF-" + nd.getDisplayName());
                                ia.setIpAddress(newIP);
                                ia.setParentNode(nd.getName());
                            } catch (Exception ex11) {
                                NmsLogMgr.TOPOERR.fail("Exception while checking out DHCP interface IF-" + nd.getName() + " in refreshObject method after refreshing the Node.This interface will not be updated with the new IP and will remain unmanaged", ex11);
                                try {
                                    this.setManaged("IF-" + nd.getName(), false);
                                } catch (Exception ex110) {
                                }
                            }
                            try {
                                this.updateObject(ia, true, true);
                            } catch (Exception ex12) {
                                NmsLogMgr.TOPOERR.fail("Exception while updating DHCP interface after refreshing node " + nd.getName(), ex12);
                            }
                            try {
                                aNode = (Node) checkOut(nd.getName(), this.getLockTimeout());
                                aNode.setManaged(true);
                                aNode.setDisplayName(nd.getDisplayName());
                                // The new address is appended to the node's address list and
                                // becomes its primary IP address. Older entries stay in the list.
                                Vector CurrentIPs = aNode.getIpaddrs();
                                CurrentIPs.addElement(newIP);
                                aNode.setIpaddrs(CurrentIPs);
                                aNode.setIpAddress(newIP);
                            } catch (Exception ex13) {
                                NmsLogMgr.TOPOERR.fail("Not able to checkOut the DHCP Node " + nd.getName() + " inside refreshObject method after refreshing the object. This Node has lost its IP and the new IP will not be found and updated. This Node will remain unmanaged until its IP is found by next DHCP processing", ex13);
                                try {
                                    this.setManaged(nd.getName(), false);
                                } catch (Exception ex111) {
                                }
                            }
                            try {
                                this.updateObject(aNode, true, true);
                            } catch (Exception ex14) {
                                NmsLogMgr.TOPOERR.fail("Exception while updating DHCP Node after refreshing node " + nd.getName(), ex14);
                            }
                        } catch (Exception exx) {
                            NmsLogMgr.TOPOERR.fail("Exception while the new IP address for  " + nd.getName() + " inside refreshobject method.This Node will remain unmanaged till the next DHCP processing", exx);
                            // Any failure in this block leaves both the node and its interface
                            // unmanaged.
                            try {
                                this.setManaged(nd.getName(), false);
                                this.setManaged("IF-" + nd.getName(), false);
                            } catch (Exception ex000) {
                            }
                        }
                    }
                }
            }
            if (customDisplayName != null) {
                setCustomDisplayName(customDisplayName, objnow.getName());
            }
        }
        return true;
    }

    private void setCustomDisplayName(String customdispName, String name) {
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
        // The statement ID is looked up on every call and kept in a static field. The wrapper is
        // always returned in finally, and update failures are only logged.
        psIDForUpdateCustomName = NmsUtil.relapi.getPreparedStatementID("update ManagedObject set ManagedObject.CUSTOMDISPLAYNAME= ? where ManagedObject.NAME=?");
        psw = NmsUtil.relapi.fetchPreparedStatement(psIDForUpdateCustomName);
        ps = psw.getPreparedStatement();
        try {
            ps.setString(1, customdispName);
            ps.setString(2, name);

            NmsUtil.relapi.executeUpdate(ps);

        } catch (Exception e) {
            NmsLogMgr.TOPOERR.fail("Unable to restore Custom Display Name after refreshing node " + name, e);
        } finally {
            NmsUtil.relapi.returnPreparedStatement(psw);
        }
    }

    void addSetupNode(ManagedObject nd, boolean statusPollFlag) throws RemoteException, NmsStorageException, UserTransactionException {
        // The display name is read before setName and written back after, so trimming the name
        // never changes it.
        String newDisplayName = null;
        if (nd.getName() != null) {
            newDisplayName = nd.getDisplayName();
            nd.setName(nd.getName().trim());
            nd.setDisplayName(newDisplayName);
        }

        String netaddr = WatchUtil.getNetAddr(((TopoObject) nd).getIpAddress(), (((TopoObject) nd).getNetmask()));
        Object lck = null;
        // Looking up and creating the parent network under this lock keeps two concurrent adds in
        // one network from both creating it.
        synchronized (this) {
            Network net = getNet(getRealKey(netaddr, (((TopoObject) nd).getDomainName()), nd.getOwnerName()));
            if (net == null) {
                // A new parent network discovers according to statusPollFlag, gets status polling
                // only when DBServer.enableParentSP is set, and is stored as returned by the
                // filters.
                net = new Network(netaddr, ((TopoObject) nd).getNetmask(), ((TopoObject) nd).getDomainName());
                net.setOwnerName(nd.getOwnerName());
                net.setDiscover(statusPollFlag);
                if (!DBServer.enableParentSP) {
                    net.setStatusPollEnabled(false);
                }
                addObject((Network) DBServer.filterList.applyFilters(net, this));
            }
        }
        this.genInfoEvent("Node Added to Database", nd);
    }

    void addNet(ManagedObject net) throws RemoteException {
        this.genInfoEvent("Network Added to Database", net);
    }

    /**
     * Starts discovery on every managed network in the database.
     */
    void startDiscovery() throws RemoteException, NmsStorageException, UserTransactionException {
        TopoObject nd = null;
        String name = null;
        if (dbsvr == null) {
            return;
        }
        Vector netlist = getNetworks();
        for (int i = 0; i < netlist.size(); i++) {
            name = (String) netlist.elementAt(i);
            nd = getNet(name);
            // Only managed networks are started. stopDiscovery below stops every network. All four
            // start/stop methods do nothing while dbsvr is null.
            if ((nd != null)&&(nd.getManaged())) {
                dbsvr.startDiscovery(nd.getName(), ((Network) nd).getNetmask(), null, ((Network) nd).getDomainName());
            }
        }
    }

    /**
     * Stops discovery on every network in the database.
     */
    void stopDiscovery() throws RemoteException, NmsStorageException, UserTransactionException {
        TopoObject nd = null;
        String name = null;
        if (dbsvr == null) {
            return;
        }
        Vector netlist = getNetworks();
        for (int i = 0; i < netlist.size(); i++) {
            name = (String) netlist.elementAt(i);
            nd = (TopoObject) getNet(name);
            if (nd != null) {
                dbsvr.stopDiscovery(nd.getName());
            }
        }
    }

    public void startNetWatch() throws RemoteException, NmsStorageException, UserTransactionException {
        Network net = null;

        if (dbsvr == null) {
            return;
        }

        Vector netlist = getNetworks();
        for (int i = 0; i < netlist.size(); i++) {
            String name = (String) netlist.elementAt(i);

            net = (Network) getNet(name);
            if (net != null) {
                // The server gets a cloned interface list rather than the network's own vector.
                dbsvr.startNetWatch(net.getName(), net.getNetmask(), null, (Vector) net.getInterfacesList().clone(),
                        net.getDomainName());
            }
        }
    }

    void stopNetWatch() throws RemoteException, NmsStorageException, UserTransactionException {
        Network nd = null;
        String name = null;

        if (dbsvr == null) {
            return;
        }
        Vector netlist = getNetworks();
        for (int i = 0; i < netlist.size(); i++) {
            name = (String) netlist.elementAt(i);
            nd = (Network) getNet(name);
            if (nd != null) {
                dbsvr.stopNetWatch(nd.getName(), true);
            }
        }
    }

    // Managed objects take their status from the fault side; all others become unknown
    private void changeStatusOfObject(ManagedObject obj) throws RemoteException {
        if (obj == null) {
            return;
        }
        if ((obj.getManaged()) && (topo2FaultIfc != null)) {
            obj.setStatus(topo2FaultIfc.getStatus(obj.getKey()));
        } else {
            // Status is also set to unknown when no fault interface is set.
            obj.setStatus(SeverityInfo.getInstance().getUnknown());
        }
    }

    /**
     * Sets the managed state of the named object.
     *
     *	@param name-name of the managed object  
     * The managed flag which indicates to manage an object or to leave it unmanaged
     *
     */
    public void setManaged(String name, boolean flag) throws RemoteException, NmsStorageException, UserTransactionException {
        ManagedObject obj = null;
        try {
            // A timeout leaves nothing locked, so it is only logged. Storage and transaction
            // failures unlock before rethrowing.
            obj = this.checkOut(name, this.getLockTimeout());
            if (obj == null) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Cannot get ManagedObject ") + name, 2);
                return;
            }
            setManaged(obj, flag);
            this.unlock(obj);
        } catch (TimeoutException ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out object in setManaged ") + name + " " + ex, null);
        } catch (NmsStorageException ex) {
            this.unlock(obj);
            throw ex;
        } catch (UserTransactionException e1) {
            this.unlock(obj);
            throw e1;
        } catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in setManaged ") + obj.getName() + " ", e);
            this.unlock(obj);
        }
    }

    private void setManaged(ManagedObject obj, boolean flag) throws RemoteException, NmsStorageException, UserTransactionException {
        PureServerUtils.backUpInProcess();
        if (obj == null) {
            return;
        }

        // Nothing happens when the flag already matches: no transaction, no notification.
        if (!areTheyEqual(obj.getManaged(), flag)) {
            // The old properties and a clone are kept before the change. The notification then
            // carries the new object first and the old one second, and CvcMaintainer gets both
            // property sets.
            Properties oldProp = obj.getProperties();
            ManagedObject obj1 = (ManagedObject) obj.clone();

            try {
                transactionApi.begin();
            } catch (SystemException ex8) {
                throw new UserTransactionException(ex8.getMessage(), ex8);
            } catch (NotSupportedException ex10) {
            }
            try {

                
                obj.setManaged(flag);
                // For a network, the discover flag follows the managed flag, and the discovery
                // status becomes 2 when managed and 4 when unmanaged.
                if(obj instanceof Network){
                ((Network) obj ).setDiscover(flag);
                if (flag) {
                    ((Network) obj ).setDiscoveryStatus(2);
                } else {
                    ((Network) obj ).setDiscoveryStatus(4);
                }
                }
                 changeStatusOfObject(obj);
                comapi.updateObject(obj);

                transactionApi.commit();
                // Discovery is started or stopped and listeners are notified only after the commit
                // succeeds. A failed update therefore never reaches them.
                if (obj instanceof Network) {
                    startStopDiscovery((Network) obj);
                }
                Vector objs = new Vector();
                objs.addElement(obj);
                objs.addElement(obj1);
                notifier.notify("Manage Update", objs);
                CvcMaintainer.update("list", "Update", obj.getKey(), oldProp, obj.getProperties());
            } catch (NmsStorageException e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating object in setManaged ") + obj.getName() + " ", e);
                transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ") + obj.getName() + e.getMessage());
                throw e;
            } catch (RollbackException ex1) {
                throw new UserTransactionException(ex1.getMessage(), ex1);
            } catch (UserTransactionException e1) {
                throw e1;
            } catch (HeuristicRollbackException ex5) {
                throw new UserTransactionException(ex5.getMessage(), ex5);
            } catch (HeuristicMixedException ex6) {
                throw new UserTransactionException(ex6.getMessage(), ex6);
            } catch (SystemException ex7) {
                throw new UserTransactionException(ex7.getMessage(), ex7);
            } catch (Exception e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating object in setManaged ") + obj.getName() + " ", e);
                transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ") + obj.getName() + e.getMessage());
            }
        }
    }
}
