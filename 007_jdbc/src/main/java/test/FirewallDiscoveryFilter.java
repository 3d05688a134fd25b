/*
 * Discovery filter that adds a newly found device to the topology, or merges changed fields into
 * the stored copy before updating it, and then, for SNMP devices from three vendors, rebuilds
 * their VPN tunnel records. For Cisco, Fortinet and WatchGuard devices it walks a vendor OID table
 * and replaces the device's VPNTUNNELDETAILS rows, keeping each tunnel's earlier status and poll
 * flag. It refreshes the INSTANCEDATA rows of the VPN tunnel-status poll and starts a background
 * thread that deletes alarms for tunnels no longer reported. One SnmpTarget is built per call,
 * used by the vendor method and released in filterObject's finally block.
 */
package test;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.me.opmanager.server.api.APIDBUtil;
import com.adventnet.me.opmanager.server.api.AlarmApiUtil;
import com.adventnet.me.opmanager.server.discovery.DiscoveryUtil;
import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.VPNDBUtil;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.FoundFilter;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.calvodex.opmanager.server.monitor.MonitorHandler;
import com.calvodex.opmanager.server.sdn.ACIUtil;
import com.me.opmanager.extranet.remote.communication.fw.ITOMEEDataTransfer;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Stateless FoundFilter; each filterObject call works only on its arguments and the database, so
 * instances hold no data between devices.
 */
public class FirewallDiscoveryFilter implements FoundFilter{


	/**
	 * Returns the object it was given in every path, so VPN discovery never blocks the device
	 * itself; failures are logged or printed and swallowed. Lite and free editions skip all work.
	 */
	public ManagedObject filterObject(ManagedObject obj, TopoAPI api) throws NmsStorageException, UserTransactionException {
		if (obj == null) {
			return obj;
		}
		if(NmsUtil.isOPMLiteEdition|| NmsUtil.IsFreeEdition()) {
			return obj;
		}
		SnmpTarget target = null;
		// Objects that are not both OpManagerObject and TopoObject pass through with no topology
		// or VPN work.
		if (obj instanceof OpManagerObject && obj instanceof TopoObject) {
			try {
				// A new key is added as is; for an existing one, getUpdatedObject copies the
				// stored properties onto obj, and the update runs only when it reports a change.
				if(!api.isManagedObjectPresent(obj.getKey())) {
					api.addObject(obj);
				} else {
					try {
						TopoObject oldMO = (TopoObject) NmsWrapperUtil.getTopoAPI().getByName(obj.getName());
						if(getUpdatedObject(oldMO, (TopoObject) obj)){
							// When the stored object's encoding differs from the CHAR_ENCODING
							// parameter, an SNMP device has its sysDescr refreshed before the
							// update; otherwise the object is updated directly.
							if(((OpManagerObject)oldMO).getEncoding().equals(NmsUtil.getParameter("CHAR_ENCODING"))) {
								NmsWrapperUtil.getTopoAPI().updateObject(obj, false, false); //No I18N
							} else {
								if(((OpManagerObject)obj).getIsSNMP()){
									OpManagerServerUtil.updateSysDescr(((OpManagerObject)obj));
								}
								NmsWrapperUtil.getTopoAPI().updateObject(obj, false, false); //No I18N
							}
						}
					} catch(Exception e) {
						// Failures while updating the existing object are printed, and VPN
						// discovery still goes ahead.
						e.printStackTrace();
					}
				}
				// Non-SNMP devices stop here, before an SnmpTarget exists, so the finally block
				// has nothing to release.
				if (!(((TopoObject) obj).getIsSNMP())) {
					return obj;
				}
				target = getSNMPTarget((TopoObject) obj);
				// Vendors other than the three cases fall through with no VPN work; a null vendor
				// name makes the string switch throw, which the catch below logs.
				String vendorName = OIDDataUtil.getInstance().getVendorName(obj.getName());
				switch (vendorName) {
				case "Cisco":
					addCiscoVPNDetails(obj, target);
					break;
				case "Fortinet":
					addFortinetVPNDetails(obj, target);
					break;
				case "WatchGuard":
					addWatchguardVPNDetails(obj, target);
					break;
				}
			}
			catch (Exception e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("FirewallDiscoveryFilter : Exception while discovering VPN ::"), e);
				return obj;
			}

			finally{
				// Runs on normal return and after a logged exception, so the SNMP session
				// resources are freed exactly once per call.
				if (target != null) {
					target.releaseResources();
				}
			}

		}
		return obj;
	}

	private SnmpTarget getSNMPTarget(TopoObject topoObj) {// builds an SNMP target from the device's SNMP settings
		SnmpTarget target = new SnmpTarget();
		target.setTargetHost(((Node) topoObj).getDnsName());
		target.setTimeout(topoObj.getSnmpTimeout());
		target.setRetries(topoObj.getSnmpRetries());
		target.setTargetPort(topoObj.getSnmpport());
		target.setCommunity(topoObj.getCommunity());
		target.setAttemptPartial(true);
		// "v3" selects version code 3 and also sets the user name and context; "v2" maps to code 1
		// and any other non-null string to 0. A null version leaves the target's default
		// untouched.
		String snmpVersion = topoObj.getVersion();
		if (snmpVersion != null) {
			if (snmpVersion.equals("v3")) {
				target.setSnmpVersion(3);
				target.setPrincipal(topoObj.getUserName());
				target.setContextName(topoObj.getContextName());
			} else if (snmpVersion.equals("v2")) {
				target.setSnmpVersion(1);
			} else {
				target.setSnmpVersion(0);
			}
		}
		return target;
	}


	/**
	 * Each row of the walk result is one tunnel: column 0 holds the peer address as an octet
	 * string, columns 1 and 2 the encryption and hash algorithm codes. The previous rows for the
	 * device are replaced only when at least one tunnel row was built.
	 */
	private void addCiscoVPNDetails(ManagedObject obj,SnmpTarget target) throws Exception {
		target.setSnmpOIDList(VPNConstants.CISCO_VPN);
		SnmpVarBind[][] varbinds = target.snmpGetAllVariableBindings();
		if (varbinds == null) {
			Object[] args = { obj.getName(), target.getErrorString() };
			NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString("Error getting Cisco VPN OID Response for {0} in FirewallDiscoveryFilter. Snmp value is null : {1}"), args),null);
			return;
		}
		DataObject dObj = new WritableDataObject();
		int varLength = varbinds.length;
		// Caps how many tunnel rows are processed: the VPN_LIMIT_PER_DEVICE parameter, else 100;
		// an unparsable value is printed and 100 is kept. With the parameter unset and 250 rows
		// returned, only the first 100 are stored.
		String vpnLimit = NmsUtil.getParameter("VPN_LIMIT_PER_DEVICE"); //No I18N
		int VpnLimitPerDevice = 100; 
		if (vpnLimit != null && !"".equals(vpnLimit)) { //No I18N
			try {
				VpnLimitPerDevice = Integer.parseInt(vpnLimit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (varLength > VpnLimitPerDevice) {
			varLength = VpnLimitPerDevice;
		}
		// Stored rows are read before the delete below so each tunnel's TUNNELSTATUS and
		// POLLENABLED survive rediscovery.
		DataObject dobj = getVPNDetails(obj.getName());
		HashMap idvsipMap = new HashMap();
		for(int i=0;i<varLength;i++) {
			// The instance is what remains of the row OID after the base OID of the first column
			// is removed; a base .1.2.3 and a returned .1.2.3.7 give .7.
			String instance = (varbinds[i][0].getObjectID().toString()).replaceFirst(VPNConstants.CISCO_VPN[0].toString(),"");
			String ipAddress = (((SnmpString) varbinds[i][0].getVariable()).toByteString());
			ipAddress = VPNDBUtil.getInstance().convertToIpv4Address(ipAddress);
			// Reverse lookup: the host name goes into the tunnel row, while the numeric address
			// goes into idvsipMap for INSTANCEDATA and alarm matching.
			InetAddress addr = InetAddress.getByName(ipAddress);
			String hostName = addr.getHostName();
			String encryptAlgo = (varbinds[i][1].getVariable()).toString();
			String hashAlgo = (varbinds[i][2].getVariable()).toString();
			Row row = new Row("VPNTUNNELDETAILS");//No I18N
			row.set("DEVICEMOID", obj.getMoID());//No I18N
			row.set("DEVICENAME", obj.getName());//No I18N
			row.set("INSTANCE", instance);//No I18N
			row.set("TUNNELHOSTNAME", hostName);//No I18N
			row.set("ENCRYPTIONPROTOCOL", getProtocolValue(encryptAlgo,VPNConstants.ENCRYPT_PROTOCOL));//No I18N
			row.set("HASHINGPROTOCOL", getProtocolValue(hashAlgo,VPNConstants.HASH_PROTOCOL));//No I18N
			
			if (ipAddress != null && !ipAddress.isEmpty()) {
				idvsipMap.put(instance, ipAddress);
			}
			// Copies status and poll flag from the stored row with the same instance; if several
			// match, the last one read wins. Tunnels with no stored row keep these columns unset.
			if (dobj != null && !dobj.isEmpty()) {
				Criteria instanceCriteria = new Criteria(new Column("VPNTUNNELDETAILS", "INSTANCE"),
						instance, 0);
				Iterator itr = dobj.getRows("VPNTUNNELDETAILS", instanceCriteria);//No I18N
				while (itr.hasNext()) {
					Row updRow = (Row) itr.next();
					if (updRow != null) {
						int tunnelStatus = (int) updRow.getInt("TUNNELSTATUS");//No I18N
						boolean pollEnabled = (boolean) updRow.getBoolean("POLLENABLED");//No I18N
						row.set("TUNNELSTATUS", tunnelStatus);//No I18N
						row.set("POLLENABLED", pollEnabled);//No I18N
					}
				}
			}
			dObj.addRow(row);
		}
		// Both values are taken before the delete: detailsObj is the snapshot of the old tunnel
		// rows that the alarm thread compares against, and pollId is -1 when no VPN status poll
		// exists.
		Long pollId = getPollId(obj);
		DataObject detailsObj = getVPNDetails(obj.getName());
		// With no rows built, the stored rows and INSTANCEDATA are left as they were, but the
		// alarm thread below still runs with an empty map.
		if (!dObj.isEmpty()) {
			// Delete then add replaces every tunnel row of this device's MOID with the fresh set.
			deleteBasedOnCriteria(new Criteria(new Column("VPNTUNNELDETAILS", "DEVICEMOID"), obj.getMoID(), 0));
			// INSTANCEDATA rows are appended to the same dObj, so they are written in the one add
			// call together with the tunnel rows.
			if(pollId != -1) {
				addInstanceData(dObj, idvsipMap, pollId);  
			}
			addDataObject(dObj);
			APIDBUtil.getInstance().updateMETrackFeatureDetails("VPN Monitoring");//No I18N
		}
		try {
			// Alarm cleanup runs on a separate thread so discovery does not wait for it; the
			// thread gets the fresh instance map and the old-row snapshot.
			HandleAlarmsForVpn handleAlarm = new HandleAlarmsForVpn(pollId, obj, idvsipMap, detailsObj);
			new Thread(handleAlarm).start();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		MonitorHandler.getInstance().associateVPNMonitors(obj);
	}

	/**
	 * Fortinet rows carry the tunnel address in column 0 and a tunnel name in column 1; no
	 * encryption or hash columns are read, so those row fields stay unset.
	 */
	private void addFortinetVPNDetails(ManagedObject obj, SnmpTarget target) throws Exception{
		target.setSnmpOIDList(VPNConstants.FORTINET_VPN);
		SnmpVarBind[][] varbinds = target.snmpGetAllVariableBindings();
		if (varbinds == null) {
			Object[] args = { obj.getName(), target.getErrorString() };
			NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString("Error getting Fortinet VPN OID Response for {0} in FirewallDiscoveryFilter. Snmp value is null : {1}"), args), null);
			return;
		}
		DataObject dObj = new WritableDataObject();
		int varLength = varbinds.length;
		String vpnLimit = NmsUtil.getParameter("VPN_LIMIT_PER_DEVICE"); //No I18N
		int VpnLimitPerDevice = 100;
		if (vpnLimit != null && !"".equals(vpnLimit)) { //No I18N
			try {
				VpnLimitPerDevice = Integer.parseInt(vpnLimit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (varLength > VpnLimitPerDevice) {
			varLength = VpnLimitPerDevice;
		}
		DataObject dobj = getVPNDetails(obj.getName());
		HashMap idvsipMap = new HashMap();
		// Read once per device; when it equals "true" in any case, every tunnel's stored host name
		// and INSTANCEDATA value become the tunnel name.
		String usetunnelName = NmsUtil.getParameter("FORTINET_TUNNEL_NAME");
		for (int i = 0;i<varLength;i++) {
			String instance = (varbinds[i][0].getObjectID().toString()).replaceFirst(VPNConstants.FORTINET_VPN[0].toString(), "");
			String ipAddress = varbinds[i][0].getVariable().toString();
			String tunnelName = varbinds[i][1].getVariable().toString();
			InetAddress addr = InetAddress.getByName(ipAddress);
			addr.getHostName();
			Row row = new Row("VPNTUNNELDETAILS");//No I18N
			row.set("DEVICEMOID", obj.getMoID());//No I18N
			row.set("DEVICENAME", obj.getName());//No I18N
			row.set("INSTANCE", instance);//No I18N
			// TUNNELHOSTNAME stores the address text itself, not a resolved host name as on the
			// Cisco and WatchGuard paths.
			row.set("TUNNELHOSTNAME", ipAddress);//No I18N
			if (ipAddress != null) {
				idvsipMap.put(instance, ipAddress);
			}
			if (tunnelName != null && "true".equalsIgnoreCase(usetunnelName)) {
				// use the tunnel name instead of the IP address when FORTINET_TUNNEL_NAME is enabled
				row.set("TUNNELHOSTNAME", tunnelName); 
				idvsipMap.put(instance, tunnelName);
			}
			if (dobj != null && !dobj.isEmpty()) {
				Criteria instanceCriteria = new Criteria(new Column("VPNTUNNELDETAILS", "INSTANCE"),
						instance, 0);
				Iterator itr = dobj.getRows("VPNTUNNELDETAILS", instanceCriteria);//No I18N
				while (itr.hasNext()) {
					Row updRow = (Row) itr.next();
					if (updRow != null) {
						int tunnelStatus = (int) updRow.getInt("TUNNELSTATUS");//No I18N
						boolean pollEnabled = (boolean) updRow.getBoolean("POLLENABLED");//No I18N
						row.set("TUNNELSTATUS", tunnelStatus);//No I18N
						row.set("POLLENABLED", pollEnabled);//No I18N
					}
				}
			}
			dObj.addRow(row);
		}
		Long pollId = getPollId(obj);
		DataObject detailsObj = getVPNDetails(obj.getName());
		if (!dObj.isEmpty()) {
			deleteBasedOnCriteria(new Criteria(new Column("VPNTUNNELDETAILS", "DEVICEMOID"), obj.getMoID(), 0));
			if(pollId != -1) {
				addInstanceData(dObj, idvsipMap, pollId);
			}
			addDataObject(dObj);
			APIDBUtil.getInstance().updateMETrackFeatureDetails("VPN Monitoring");//No I18N
		}
		try {
			HandleAlarmsForVpn handleAlarm = new HandleAlarmsForVpn(pollId,obj, idvsipMap, detailsObj);
			new Thread(handleAlarm).start();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		MonitorHandler.getInstance().associateVPNMonitors(obj);
	}

	/**
	 * Same flow as the Cisco method, except that the peer address in column 0 is used as its
	 * string form with no octet conversion.
	 */
	private void addWatchguardVPNDetails(ManagedObject obj, SnmpTarget target) throws Exception {
		target.setSnmpOIDList(VPNConstants.WATCHGUARD_VPN);
		SnmpVarBind[][] varbinds = target.snmpGetAllVariableBindings(); 
		if(varbinds == null) {
			Object[] args = { obj.getName(), target.getErrorString() };
			NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString("Error getting Watchguard VPN OID Response for {0} in FirewallDiscoveryFilter. Snmp value is null : {1}"), args), null);
			return;
		}
		DataObject dObj = new WritableDataObject();
		int varLength = varbinds.length;
		String vpnLimit = NmsUtil.getParameter("VPN_LIMIT_PER_DEVICE"); //No I18N
		int VpnLimitPerDevice = 100; 
		if (vpnLimit != null && !"".equals(vpnLimit)) { //No I18N
			try {
				 VpnLimitPerDevice = Integer.parseInt(vpnLimit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		if(varLength > VpnLimitPerDevice) {
			varLength = VpnLimitPerDevice;
		}
		DataObject dobj = getVPNDetails(obj.getName());		
		HashMap idvsipMap = new HashMap();
		for(int i=0;i<varLength;i++) {
			String instance = (varbinds[i][0].getObjectID().toString()).replaceFirst(VPNConstants.WATCHGUARD_VPN[0].toString(),"");
			// The address string feeds both the reverse lookup for TUNNELHOSTNAME and, when
			// non-empty, the idvsipMap entry.
			String ipAddress = (varbinds[i][0].getVariable()).toString();
			InetAddress addr = InetAddress.getByName(ipAddress);
			String hostName = addr.getHostName();
			String encryptAlgo = (varbinds[i][1].getVariable()).toString();
			String hashAlgo = (varbinds[i][2].getVariable()).toString();
			Row row = new Row("VPNTUNNELDETAILS");//No I18N
			row.set("DEVICEMOID", obj.getMoID());//No I18N
			row.set("DEVICENAME", obj.getName());//No I18N
			row.set("INSTANCE", instance);//No I18N
			row.set("TUNNELHOSTNAME", hostName);//No I18N
			row.set("ENCRYPTIONPROTOCOL", getProtocolValue(encryptAlgo,VPNConstants.ENCRYPT_PROTOCOL));//No I18N
			row.set("HASHINGPROTOCOL", getProtocolValue(hashAlgo,VPNConstants.HASH_PROTOCOL));//No I18N
			if (ipAddress != null && !ipAddress.isEmpty()) {
				idvsipMap.put(instance, ipAddress);
			}
			if (dobj != null && !dobj.isEmpty()) {
				Criteria instanceCriteria = new Criteria(new Column("VPNTUNNELDETAILS", "INSTANCE"),
						instance, 0);
				Iterator itr = dobj.getRows("VPNTUNNELDETAILS", instanceCriteria);//No I18N
				while (itr.hasNext()) {
					Row updRow = (Row) itr.next();
					int tunnelStatus = (int) updRow.getInt("TUNNELSTATUS");//No I18N
					boolean pollEnabled = (boolean) updRow.getBoolean("POLLENABLED");//No I18N
					row.set("TUNNELSTATUS", tunnelStatus);//No I18N
					row.set("POLLENABLED", pollEnabled);//No I18N
				}
			}
			dObj.addRow(row);
		}
		// Both values are fetched before the delete below, so detailsObj again holds the old rows
		// for the alarm thread.
		DataObject detailsObj = getVPNDetails(obj.getName());
		Long pollId = getPollId(obj);
		if (!dObj.isEmpty()) {
			deleteBasedOnCriteria(new Criteria(new Column("VPNTUNNELDETAILS", "DEVICEMOID"), obj.getMoID(), 0));
			if(pollId != -1) {
				addInstanceData(dObj, idvsipMap, pollId);
			}
			addDataObject(dObj);		
			APIDBUtil.getInstance().updateMETrackFeatureDetails("VPN Monitoring");//No I18N
		}
		try {
			HandleAlarmsForVpn handleAlarm = new HandleAlarmsForVpn(pollId,obj, idvsipMap, detailsObj);
			new Thread(handleAlarm).start();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		MonitorHandler.getInstance().associateVPNMonitors(obj);
	}

	 /**
	  * Stores a clone, so the original dObj is still whole when it is also sent on servers whose
	  * role is 2; any failure is only printed.
	  */
	 private void addDataObject(DataObject dObj) { 
         try { 
             DataAccess.add((DataObject)dObj.clone());
             if (NmsUtil.getServerRole() == 2) {
                 ITOMEEDataTransfer.getInstance().sendData(dObj, 368, 0, 2); //No I18N
             }
         } catch (Exception e) { 
             e.printStackTrace(); 
         } 
     } 

	 /**
	  * Deletes locally and, on role-2 servers, forwards the same criteria through
	  * ITOMEEDataTransfer; errors are printed, so callers continue and add rows even if the delete
	  * failed.
	  */
	 private void deleteBasedOnCriteria(Criteria criteria) { 
        try { 
             DataAccess.delete(criteria);
             if (NmsUtil.getServerRole() == 2) {
                 ITOMEEDataTransfer.getInstance().sendDeleteCriteria(criteria, 368, 1, null, null, null); //No I18N
             }
         } catch (Exception e) { 
             e.printStackTrace(); 
         } 
     }

	 /**
	  * Maps an SNMP algorithm code to its stored text; a null, blank or unknown code falls back to
	  * key "1". For example, "7" absent from the map returns the value for "1", or null if that
	  * key is missing too.
	  */
	 private String getProtocolValue(String response, Map<String,String> responseMap){
		String value;
		if(response == null || "".equals(response.trim()) || !responseMap.containsKey(response)){
			response = "1";
		}
		value = responseMap.get(response);
		return value;
	}

	/**
	 * Returns every VPNTUNNELDETAILS column for rows whose DEVICENAME matches; returns null when
	 * the query throws, and callers check for null before use.
	 */
	public DataObject getVPNDetails(String deviceName) {
		DataObject dobj=null;
		try {
			SelectQuery sq=new SelectQueryImpl(new Table("VPNTUNNELDETAILS"));//No I18N
			sq.addSelectColumn(new Column("VPNTUNNELDETAILS","*"));//No I18N
			Criteria selCrit= new Criteria(new Column("VPNTUNNELDETAILS","DEVICENAME"),deviceName,0);//No I18N
			sq.setCriteria(selCrit);
			dobj=DataAccess.get(sq);
		}catch(Exception e) {
			e.printStackTrace();
		}

		return dobj;

	}

	/**
	 * Looks up the device's SNMP multi-instance polls and returns the id of the first whose policy
	 * is one of the three VPN tunnel-status monitors. Returns -1 when none matches or the lookup
	 * fails.
	 */
	Long getPollId(ManagedObject mobj) {
		Long pollID = -1L;
		try {
			String[] monitorArr = {"CiscoVPNTunnelStatus","FortinetVPNTunnelStatus","WatchguardVPNTunnelStatus"}; //No I18N
			ArrayList<String> monitorsArr = new ArrayList<>(Arrays.asList(monitorArr));
			Iterator iterator;
			Vector<PolledData> mulPDs = new Vector<>();
			Vector<PolledData> allPollData =  new Vector<>();
			Properties matchProp = new Properties();
			matchProp.put("agent", mobj.getName());
			matchProp.put("isMultiplePolledData", "true");
			matchProp.put("protocol", "SNMP");
			PollAPI pollAPI = (PollAPI) NmsUtil.getAPI("PollAPI");
			mulPDs = pollAPI.getObjects("PolledData", matchProp);
			iterator = mulPDs.iterator();
			while(iterator.hasNext()) {
				PolledData pd = (PolledData) iterator.next();
				String policyName = pd.getPolicyName();
				if(monitorsArr.contains(policyName)) {
					pollID = (Long) pd.getId();
					break;
				}
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		return pollID;
	}

	void addInstanceData(DataObject dobj,HashMap map, Long pollid) {
		try {
			// Deletes the poll's old INSTANCEDATA rows at once, not through deleteBasedOnCriteria,
			// so the delete is local only; the new rows are written later when the caller adds
			// dobj.
			DataAccess.delete(new Criteria(new Column("INSTANCEDATA", "POLLID"), pollid, 0));
			Iterator iter = map.keySet().iterator();

			while(iter.hasNext()) {
				String instance = String.valueOf(iter.next());
				String ipaddress = String.valueOf(map.get(instance));
				Row row = new Row("INSTANCEDATA"); //NO I18N
				row.set("POLLID", pollid); //NO I18N
				row.set("INSTANCE", instance); //NO I18N
				row.set("FULL_INSTANCE", instance); //NO I18N
				row.set("VALUE", ipaddress); //NO I18N
				dobj.addRow(row);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns true when any tracked field changed. Each changed field's key is removed from the
	 * old object's properties, and the rest are applied to newMO, so newMO keeps its fresh values
	 * only for the removed keys and takes stored values for everything else.
	 */
	private boolean getUpdatedObject(TopoObject oldMO, TopoObject newMO){
		boolean update = false;

		Properties oldProps = oldMO.getProperties();
		// An IP change always takes the new subnet data; the address itself is taken only when
		// IPADDRESS rediscovery is on and the stored device does not poll by IP.
		if(!oldMO.getIpAddress().equals(newMO.getIpAddress())) {
			oldProps.remove("parentNet"); //No I18N
			if(Boolean.valueOf(DiscoveryUtil.rediscProps.getProperty("IPADDRESS"))) { //No I18N
				if(!Boolean.valueOf(((OpManagerObject)oldMO).getPollUsingIPAddress())){
					oldProps.remove("ipAddress"); //No I18N
				}
			}
			oldProps.remove("netmask"); //No I18N
			oldProps.remove("isDHCP");
			oldProps.remove("hostNetmask"); //No I18N
			update = true;
		}
		//SNMP status changed (or) device is SNMP
		if((oldMO.getIsSNMP() != newMO.getIsSNMP()) || newMO.getIsSNMP()) {
			String snmpCredential = null;
			try {
				snmpCredential = APIDBUtil.getInstance().getSnmpCredentialName(oldMO.getMoID(), "SNMPCredentialMap"); //No I18N
			} catch (Exception e) {
				//Ignorable Exception
			}
			// The SNMP fields come from discovery when the new object is SNMP, or when the old one
			// was SNMP but has no stored credential mapping; a failed credential lookup counts as
			// none.
			if(((snmpCredential==null || snmpCredential.equals("")) && oldMO.getIsSNMP()) || newMO.getIsSNMP()) {
				oldProps.remove("isSNMP"); //No I18N
				oldProps.remove("version"); //No I18N
				oldProps.remove("snmpport"); //No I18N
				oldProps.remove("community"); //No I18N
				oldProps.remove("writeCommunity"); //No I18N
				oldProps.remove("userName"); //No I18N
				oldProps.remove("contextName"); //No I18N
				oldProps.remove("sysName"); //No I18N
				oldProps.remove("sysDescr"); //No I18N
				oldProps.remove("sysOID"); //No I18N
				oldProps.remove("isRouter");
				update = true;
			}
		}
		
		// A missing exchangeVersion defaults to -1 and is ignored; a non-numeric value throws
		// NumberFormatException, which filterObject's inner catch prints, so no update happens.
		if(Integer.parseInt(newMO.getProperties().getProperty("exchangeVersion", "-1")) != -1) {
			oldProps.remove("exchangeVersion"); //No I18N
			update = true;
		}
		// Display names are refreshed only when DISPLAYNAME rediscovery is on, the names differ
		// and the new one is not an IP address.
		if(Boolean.valueOf(DiscoveryUtil.rediscProps.getProperty("DISPLAYNAME"))) { //No I18N
			if(!oldMO.getDisplayName().equals(newMO.getDisplayName()))	{
				String dispName = newMO.getDisplayName();
				if(dispName != null && !DiscoveryUtil.getInstance().isIPAddress(dispName)) {
					oldProps.remove("displayName"); //No I18N
					update = true;
				}	
			}
		}
		
		// Devices of an SDN type that have a parent ACI keep their stored type and category
		// fields.
		boolean isACIChild	= 		ACIUtil.getInstance().isSDNDT(oldMO.getType()) && ACIUtil.getInstance().getParentACI(oldMO) != null;
		// A new type of "unknown" in any case, with surrounding spaces, never replaces a known
		// stored type.
		if(!isACIChild && Boolean.valueOf(DiscoveryUtil.rediscProps.getProperty("DEVICETYPE")) && !oldMO.getType().equals(newMO.getType()) && !newMO.getType().trim().equalsIgnoreCase("unknown")) { //No I18N
			oldProps.remove("vendorID"); //No I18N
			oldProps.remove("OS"); //No I18N
			oldProps.remove("type"); //No I18N
			oldProps.remove("category"); //No I18N
			oldProps.remove("pollInterval"); //No I18N
			update = true;
		}
		
		String oldCategory = oldMO.getProperties().getProperty("category") != null ? oldMO.getProperties().getProperty("category"):""; //No I18N
		String newCategory = newMO.getProperties().getProperty("category"); //No I18N
		// Takes the new category when the old one was unknown or the new one is DomainController,
		// and they differ; old "unknown" and new "Server" gives "Server".
		if(("unknown".equalsIgnoreCase(oldCategory) || "DomainController".equals(newCategory))//No I18N
				&& !oldCategory.equals(newCategory)) {
			oldProps.remove("category"); //No I18N
			update = true;
		}
		String oldMacAddress = ((OpManagerObject) oldMO).getMacAddress();
		String newMacAddress =  ((OpManagerObject) newMO).getMacAddress();
		// Detects any MAC change, including null on either side: old null and new "aa" counts as
		// changed, both null does not.
		if((newMacAddress!=null && !(newMacAddress.equals(oldMacAddress))) ||(oldMacAddress!=null && !(oldMacAddress.equals(newMacAddress)))) {
			oldProps.remove("macaddress");
			update = true;
			OpManagerLogger.printLog(1,"MACAddress got updated for the device "+ newMO.getName()+" | Old MACAddress : "+oldMacAddress +" | New MACAddress : "+ newMacAddress);
		}

		// Removing "name" keeps newMO's own name when the stored properties are applied.
		if(update){
			oldProps.remove("name"); //No I18N
			newMO.setProperties(oldProps);
		}
		return update;
	}
	
	/**
	 * Runs after discovery and deletes alarms of tunnels that existed in the old snapshot but are
	 * missing from the fresh instance map.
	 */
	class HandleAlarmsForVpn implements Runnable {
		Long pollId;
		ManagedObject obj;
		HashMap idvsipMap;
		DataObject dobj;
		public HandleAlarmsForVpn(Long pollId, ManagedObject obj,HashMap idvsipMap,DataObject dobj) {
			this.idvsipMap = idvsipMap;
			this.pollId = pollId;
			this.obj = obj;
			this.dobj = dobj;
		}
		public void run() {
			try {
				OpManagerLogger.printLog(4, "Deleting unwanted vpn alerts for device :: "+obj.getName()+" idvsip map "+idvsipMap);
				Iterator iter = dobj.getRows("VPNTUNNELDETAILS");
				while(iter.hasNext()) {
					Row row = (Row)iter.next();
					String id = (String) row.get("INSTANCE");
					if(!idvsipMap.containsKey(id)) {
						// The alarm entity is pollId and instance joined by an underscore, so
						// pollId 42 and instance .7 give "42_.7"; with no poll found it starts
						// with -1.
						AlarmApiUtil.getInstance().clearOrDeleteAlarm(obj.getName(), pollId+"_"+id, "Delete", "Vpn_rediscovery_deletion"); //No I18N
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}  
		}
	}
}
