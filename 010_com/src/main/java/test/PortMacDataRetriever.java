/*
 * Reads two bridge tables over SNMP and turns them into lookup maps. setUpTarget must run first,
 * because it points both the shared SnmpTarget and the private SnmpTable at one host and
 * community. getPortMacHash walks the forwarding table through the target and groups learned MAC
 * addresses by bridge port. getIfIndexPortHash fetches the port table to map each bridge port to
 * its interface index.
 */
package test;

import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.snmp.beans.SnmpTable;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;

import java.util.Hashtable;
import java.util.Vector;

public class PortMacDataRetriever {
	/**
	 * Set only by setUpTarget; getPortMacHash takes its MIB operations from it and issues its walk
	 * through it.
	 */
	SnmpTarget target = null;
	SnmpTable table = null;
	String host = null;
	String community = null;

	public PortMacDataRetriever() {
		table = new SnmpTable();
	}

	// 1.3.6.1.2.1.17.1.4.1.1.x
	public void setUpTarget(String host, String community, SnmpTarget target) {
		try {
			this.host = host;
			this.community = community;
			this.target = target;
			
			target.setTargetHost(host);
			target.setCommunity(community);
			
			((SnmpTarget)table).setTargetHost(host);
			((SnmpTarget)table).setCommunity(community);
			// Points the table at the BRIDGE-MIB port table, whose first two columns
			// getIfIndexPortHash reads.
			table.setTableOIDWoStart(".1.3.6.1.2.1.17.1.4");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Hashtable getPortMacHash() {
		// Guards against calls before setUpTarget; callers must treat null as no data, as with the
		// other failure returns below.
		if (host == null || community == null) {
			System.out.println("Please set target first");
			return null;
		}
		Hashtable portMacHash = new Hashtable();		

		MibOperations mibOper = target.getMibOperations();
		
		// dot1dTpFdbTable .1.3.6.1.2.1.17.4.3
		MibNode tableNode = mibOper.getMibNode(mibOper.getSnmpOID(".1.3.6.1.2.1.17.4.3"));
		if (tableNode == null) {
			System.err.println("Cannot find MIB node for table.  Correct MIB must be loaded: ");
			return null;
		}
		Vector nodes = tableNode.getTableItems();
		if (nodes == null || nodes.size() == 0) {
			System.err.println("Not a table.  No columns ");
			return null;
		}
		// drop leading columns until one with a readable access value is found
		while (nodes.size() > 0) {
			MibNode temp = mibOper.getMibNode(mibOper.getSnmpOID((String) (nodes.elementAt(0))));
			if (temp.getAccess() == 43690 || temp.getAccess() == 43706)
			{
				break;
			}
			System.err.println("Column inaccessible.  Drop: "+temp);
			nodes.removeElementAt(0);
		}
		
		String oids[] = new String[nodes.size()];
		for (int i = 0; i < oids.length; i++) {
			oids[i] = (String) nodes.elementAt(i);
		}

		// call the target methods.
		target.setObjectIDList(oids);
		// Each returned row is read with the address at position 0, the port at 1 and the status
		// at 2.
		String result[][] = target.snmpGetAllList();
		if (result == null) {
			System.err.println("Request failed or timed out. \n" + target.getErrorString());
			return null;
		}
		// Values are either a single MAC String or a Vector of them, so readers must check the
		// type. Example for port "5": address A stores "A", address B turns it into [A, B], and a
		// later A is found by contains and ignored.
		for (int i = 0; i < result.length; i++) {
			String tempMAC = "";
			if ((tempMAC = result[i][2]) != null
					&& tempMAC.equals("learned(3)")) {
				// set Hash table.
				// index 1 --> key
				// index 0 --> value
				if (portMacHash.containsKey(result[i][1])) {
					if (portMacHash.get(result[i][1]) instanceof Vector) {
						Vector macList = (Vector) portMacHash.get(result[i][1]);
						Object someEntry = null;
						if (macList.contains(someEntry = result[i][0])) {
							// do not create a new one
						} else {
							macList.addElement(someEntry);
							portMacHash.put(result[i][1], macList);
						}
					} else {
						Vector macList = new Vector();
						macList.addElement(portMacHash.get(result[i][1]));
						macList.addElement(result[i][0]);

						portMacHash.put(result[i][1], macList);
					}
				} else {
					portMacHash.put(result[i][1], result[i][0]);
				}
			}
		}
		return portMacHash;
	}

	public Hashtable getIfIndexPortHash() {
		Hashtable indexPortHash = new Hashtable();
		// Fetches the table before the columns are read; index i of one column is paired with
		// index i of the other.
		table.run();
		String[] indexes = table.getColumn(".1.3.6.1.2.1.17.1.4.1.1");
		String[] values = table.getColumn(".1.3.6.1.2.1.17.1.4.1.2");

		if (indexes == null || values == null)
			return null;

		for (int i = 0; i < indexes.length; i++) {
			indexPortHash.put(indexes[i], values[i]);
		}

		return indexPortHash;
	}
	
	public static void main(String args[]) throws Exception
	{
		PortMacDataRetriever portMacDataRetriever = new PortMacDataRetriever();
		
		// Uses the SNMP target shared through PureServerUtils with the fixed community "public";
		// the host comes from the first argument.
		portMacDataRetriever.setUpTarget(args[0], 
				  "public", 
				PureServerUtils.getSnmpTarget());
		getMacAddress(args[0]);
		
		System.out.println("final "+portMacDataRetriever.getPortMacHash());
		System.out.println("final size "+portMacDataRetriever.getPortMacHash().size());
		System.out.println("End");
		
		System.exit(0);
	}
	
	private static String getMacAddress(String ip)
	{
		 PureServerUtils.getSnmpTarget().setTargetHost(ip);
		
		 String macAddress = null;
		 
		// Reuses the same shared target, so its host and OID are overwritten here.
		PureServerUtils.getSnmpTarget().setSnmpOID(new SnmpOID(".1.3.6.1.2.1.17.1.1.0"));
		
		macAddress = (String)PureServerUtils.getSnmpTarget().snmpGet();
		
		System.out.println(" macAddress "+macAddress);
		
		return macAddress;
	}
	
}
