/*
 * Finds a host's MAC address, first by SNMP lookups in the ipNetToMedia table and then by pinging
 * the host and parsing `arp -a` output. It also keeps the PortObjectToDevice table in step through
 * prepared statements from NmsUtil.relapi: it inserts and deletes port-to-device rows and marks
 * ports as forwarding. It merges the retriever's ifIndex-to-port and port-to-MAC tables into one
 * ifIndex-to-MAC table. One shared instance holds one PortMacDataRetriever, whose target is set by
 * setUpTarget before its tables are read. Both SQL statement IDs are registered when the class
 * loads.
 */
package test;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class SwitchUtil {

	/**
	 * Reused by every getPortMacHash call on this instance; each call points it at a new target
	 * first.
	 */
	PortMacDataRetriever ret = null;

	public SwitchUtil() {

		ret = new PortMacDataRetriever();

	}

	private static SwitchUtil util = null;

	/**
	 * The three positional values are, in order, the port name, the port's owner name and one
	 * connected-device MAC, as bound in addConnectedDevice.
	 */
	private static final String insertQuery = "INSERT INTO PortObjectToDevice values( ?,?,? )";

	/**
	 * Created on the first call and returned unchanged after that.
	 */
	public static SwitchUtil getInstance() {
		if (util == null) {
			util = new SwitchUtil();
		}
		return util;
	}

	/**
	 * Only one kind of separator is replaced, and dashes are checked first. Example:
	 * "0:1a:2b:3:4c:5d" becomes "0 1a 2b 3 4c 5d", which is then padded to "00 1a 2b 03 4c 5d".
	 */
	public String getSpacedPhysAddress(String physAdd) {
		if (physAdd == null) {
			return null;
		}
		physAdd = physAdd.trim();
		if (physAdd != null) {
			if (physAdd.indexOf("-") != -1) {
				physAdd = physAdd.replace('-', ' ');
			} else if (physAdd.indexOf(":") != -1) {
				physAdd = physAdd.replace(':', ' ');
			}
		}
		return this.prependZeroIfRequired(physAdd);
	}

	/**
	 * Splits on whitespace, so runs of spaces collapse to one. Single-character tokens get a
	 * leading zero, and the tokens are joined with single spaces; a blank input yields "".
	 */
	private String prependZeroIfRequired(String physAdd) {
		String result = "";
		StringTokenizer st = new StringTokenizer(physAdd);
		while (st.hasMoreTokens()) {
			String tempString = st.nextToken();
			if (tempString.length() == 1) {

				tempString = "0" + tempString;

			}
			result += tempString + " ";
		}

		return result.trim();
	}

	/**
	 * This method tries to get the physical address of the given host. The
	 * method first tries to get physical from Snmp get, then pings the host
	 * and runs arp -a. If everything fails, it returns null.
	 * 
	 */
	public String findMacAddress(String switchName, SnmpTarget target) {
		if (switchName == null) {
			return null;
		}
		// The ARP fallback runs only when no SNMP get returns a value.
		String val = getMacAddressFromIpNetMedia(switchName, target);
		if (val == null) {
			val = getMacAddressFromArp(switchName);
		}
		return val;

	}

	/**
	 * This method is used to walk the ifIndex table and retrieve the index for
	 * each interface
	 * 
	 */
	private List getIfIndex(SnmpTarget newTarget) {
		List retList = new ArrayList();
		// Walks the MIB-II ifIndex column and flattens every returned row into one list in walk
		// order. A null walk result gives an empty list, so the caller makes no gets.
		newTarget.setSnmpOID(new SnmpOID(".1.3.6.1.2.1.2.2.1.1"));
		String[][] retObj = newTarget.snmpGetAllList();
		if (retObj != null) {
			for (int i = 0; i < retObj.length; i++) {
				String[] innerArr = retObj[i];
				if (innerArr != null) {
					for (int j = 0; j < innerArr.length; j++) {
						retList.add(innerArr[j]);
					}
				}

			}
		}
		return retList;
	}

	/**
	 * This method gets the physical address from ipNetToMedia table
	 * 
	 */
	private String getMacAddressFromIpNetMedia(String hostname,
			SnmpTarget newTarget) {
		List indexList = getIfIndex(newTarget);
		for (int i = 0; i < indexList.size(); i++) {
			newTarget.setSnmpOID(new SnmpOID(".1.3.6.1.2.1.4.22.1.2."
					+ indexList.get(i) + "." + hostname));
			String macAddress = newTarget.snmpGet();
			if (macAddress != null) {
				return macAddress;
			}

		}

		return null;
	}

	private String getMacAddressFromArp(String hostname) {
		try {
			// The ping output is not used; the ping lets the local ARP cache gain an entry for the
			// host before `arp -a` is read.
			String retStr = executeCommand("/bin/ping -c 1 -w 1 ", hostname);
			retStr = executeCommand("/sbin/arp -a ", null);
			if (retStr != null) {
				StringTokenizer stTok = new StringTokenizer(retStr, "\n");
				while (stTok.hasMoreTokens()) {
					String tempStr = stTok.nextToken();
					if (tempStr.indexOf("(" + hostname + ")") != -1) {
						int startInt = tempStr.indexOf(" at ");
						int endInt = tempStr.indexOf("[");
						if (startInt == -1 || endInt < startInt + 4) {
							return null;
						}
						String outStr = tempStr.substring(startInt + 4, endInt);
						System.out.println(" outStr " + outStr);
						outStr = outStr.replace(':', ' ');
						return outStr;
					}
				}
			}
			System.out.println(" retStr " + retStr);

		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Runtime.exec splits the command on whitespace. Standard output is read by the ErrReader
	 * thread and standard error by this thread. Both append to the same buffer, so their lines may
	 * interleave.
	 */
	private String executeCommand(String cmdStr, String host)
			throws IOException {
		StringBuffer str = new StringBuffer();
		if (host != null) {
			cmdStr = cmdStr + host;
		}
		System.out.println(" Command String formed is {0} " + cmdStr);
		Process p = Runtime.getRuntime().exec(cmdStr);
		ErrReader err = new ErrReader();
		err.sBuf = str;
		err.proc = p;
		err.start();

		BufferedReader ip = new BufferedReader(new InputStreamReader(p
				.getErrorStream()));

		// ready() never blocks. When no line is waiting, exitValue throws
		// IllegalThreadStateException while the process runs, so the loop sleeps 100 ms and polls
		// again. It stops once the process has exited and nothing is ready.
		while (true) {
			if (ip.ready()) {
				String tempStr = ip.readLine();
				str.append(tempStr + "\n");
			} else {
				boolean exited = true;
				try {
					p.exitValue();
				} catch (IllegalThreadStateException itse) {
					exited = false;
				}

				if (!exited) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {
					}
				} else {
					break;
				}
			}
		}
		// Wait for stdout to be read upto the end.
		try {
			// Waits for the reader thread to set its volatile flag, so the stdout lines are in the
			// buffer before it is returned. An interrupt ends the wait early.
			while (!err.finished) {
				Thread.sleep(100);
			}
		} catch (InterruptedException ie) {
		}

		ip.close();
		p.destroy();
		return str.toString();
	}

	/**
	 * sBuf and proc must be set before start(). Despite the name, the thread reads the process's
	 * standard output. finished is set in finally, so the waiting loop in executeCommand also ends
	 * after an IOException.
	 */
	static class ErrReader extends Thread {
		StringBuffer sBuf;

		volatile boolean finished;

		Process proc;

		ErrReader() {
			sBuf = null;
			proc = null;
			finished = false;
		}

		public void run() {
			BufferedReader tst = new BufferedReader(new InputStreamReader(proc
					.getInputStream()));

			try {

				while (true) {

					if (tst.ready()) {
						String tempStr = tst.readLine();
						sBuf.append(tempStr + "\n");
					} else {
						boolean exited = true;
						try {
							proc.exitValue();
						} catch (IllegalThreadStateException itse) {
							exited = false;
						}

						if (!exited) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException ex) {
							}
						} else {
							break;
						}
					}
				}
			} catch (IOException e) {
				System.out.println(" Error running command: " + e);
			} finally {
				finished = true;
				try {
					tst.close();
				} catch (IOException ie) {
					System.out.println(" Error closing ErrorStream + ie");
				}
			}
		}

	}

	/**
	 * Registered once at class load; each call fetches its own statement by this ID.
	 */
	private static final int psIDForInsert = NmsUtil.relapi
			.getPreparedStatementID(insertQuery);

	private static final String deleteQuery = "DELETE FROM PortObjectToDevice WHERE NAME = ? OR NAME LIKE ?";

	private static final int psIDForDelete = NmsUtil.relapi
			.getPreparedStatementID(deleteQuery);

	public static void removeConnectedDevices(String name) {
		try {
			PreparedStatementWrapper delwrapper = NmsUtil.relapi
					.fetchPreparedStatement(psIDForDelete);
			PreparedStatement delpreparedStatement = delwrapper
					.getPreparedStatement();
			// A port name matches its own rows; a switch name also matches the rows of its ports
			// ("name_index"). A null name becomes the value "NULL".
			delpreparedStatement.setString(1, db2str(name));
			// The Java literal yields "sw1\_%" for name "sw1". With backslash as the LIKE escape,
			// this matches "sw1_3" but not "sw10".
			delpreparedStatement.setString(2, db2str(name) + "\\_%");
			delpreparedStatement.executeUpdate();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * A Vector adds one batched row per element, all sharing the port and owner values; an empty
	 * Vector runs an empty batch. Any other object is bound as a single String. Non-String
	 * elements and SQL errors are caught and printed, not rethrown.
	 */
	public static void addConnectedDevice(Object connectedDevice,
			PortObject port) {

		try {

			PreparedStatementWrapper wrapper = NmsUtil.relapi
					.fetchPreparedStatement(psIDForInsert);
			PreparedStatement preparedStatement = wrapper
					.getPreparedStatement();
			preparedStatement.setString(1, db2str(port.getName()));
			preparedStatement.setString(2, db2str(port.getOwnerName()));

			if (connectedDevice instanceof Vector) {

				Enumeration e = ((Vector) connectedDevice).elements();
				while (e.hasMoreElements()) {
					preparedStatement.setString(3, db2str((String) e
							.nextElement()));
					preparedStatement.addBatch();
				}
				preparedStatement.executeBatch();

			} else {
				preparedStatement.setString(3, db2str((String) connectedDevice));
				preparedStatement.executeUpdate();

			}

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/***************************************************************************
	 * Retrieves the portindex to portmacaddresses mapping of the switch whose
	 * ip address is passed
	 * 
	 * @param ipAddress
	 * @param command
	 * @param target
	 * @return
	 **************************************************************************/
	public Hashtable getPortMacHash(String ipAddress, String command,
			SnmpTarget target) {
		return getPortMacHash(ipAddress, command, target, null);
	}

	/**
	 * Chains ifIndex to port key to MAC, and drops ifIndexes that lack a port or a MAC. Example:
	 * {"3":"p7"} with {"p7":"00 1a 2b 3c 4d 5e"} gives {"3":"00 1a 2b 3c 4d 5e"}. The
	 * three-argument overload passes a null type to both lookups.
	 */
	public Hashtable getPortMacHash(String ipAddress, String command,
			SnmpTarget target, String type) {

		Hashtable result = new Hashtable();
		ret.setUpTarget(ipAddress, command, target);
		Hashtable ifindexPortHash = ret.getIfIndexPortHash(type);
		Hashtable portMacDataHash = ret.getPortMacHash(type);

		Enumeration en = ifindexPortHash.keys();

		while (en.hasMoreElements()) {

			String ifindex = (String) en.nextElement();
			Object portKey = ifindexPortHash.get(ifindex);
			Object macAddr = null;
			if (portKey != null) {
				macAddr = portMacDataHash.get(portKey);
				if (macAddr != null) {
					result.put(ifindex, macAddr);
				}
			}

		}

		return result;
	}

	/**
	 * Builds a quoted SQL IN list: the switch MAC first, then each port's trimmed MAC. Example:
	 * ('aa','bb','cc');
	 */
	private String getFormatedMacAddress(SwitchObject switchObj,
			Vector portObjectsVec) {
		StringBuffer returnBuffer = new StringBuffer();
		returnBuffer.append("('");
		returnBuffer.append(escapeQuotes(switchObj.getMacAddress()));
		for (int i = 0; i < portObjectsVec.size(); i++) {
			PortObject portObj = (PortObject) portObjectsVec.elementAt(i);
			returnBuffer.append("','");
			returnBuffer.append(escapeQuotes(portObj.getPortMacAddress().trim()));
		}
		returnBuffer.append("');");
		return returnBuffer.toString();
	}

	// Doubles single quotes so a value cannot break out of its SQL literal.
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Sets ISFORWARD='true' on each PortObject whose linked PortObjectToDevice rows hold a MAC of
	 * this switch or of the given ports.
	 */
	public void updateIsForwardForOtherSwitches(SwitchObject switchObj,
			Vector portObjectsVec) {
		long a = System.currentTimeMillis();
		StringBuffer newBuf = new StringBuffer();
		PreparedStatement stmt = null;
		try {
			String macAddress = getFormatedMacAddress(switchObj, portObjectsVec);
			String query = "UPDATE PortObjectToDevice INNER JOIN PortObject ON PortObject.NAME=PortObjectToDevice.NAME SET PortObject.ISFORWARD='true' WHERE PortObjectToDevice.MACADDRESS IN "
					+ macAddress;
			stmt = NmsUtil.relapi.getPreparedStatement(query, true);
			NmsUtil.relapi.executeUpdate(stmt);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				stmt.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}

	}

	/**
	 * Each device entry is trimmed before comparison; an empty device Vector returns false.
	 */
	private boolean check(Vector connectedDevice, Vector allMac) {
		Enumeration e = connectedDevice.elements();
		while (e.hasMoreElements()) {
			String mac = ((String) e.nextElement()).trim();
			if (allMac.contains(mac)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns "true" when any connected MAC belongs to a known switch or port. A single device
	 * that is not a Vector always gets "false".
	 */
	public String findIsForward(Object connectedDevice, Vector allSwitchesMac,
			Vector allPortsMac) {
		if (connectedDevice instanceof Vector) {
			if (!check((Vector) connectedDevice, allSwitchesMac)) {
				if (check((Vector) connectedDevice, allPortsMac)) {
					return "true";
				} else {
					return "false";
				}
			} else {
				return "true";
			}
		} else {
			return "false";
		}

	}

	/**
	 * Index 0 holds switch MACs and index 1 holds port MACs, both trimmed. On failure, both lists
	 * hold whatever rows were read before the error.
	 */
	public Vector[] getMacOfAllSwitchesAndPort() {
		Vector[] returnVec = new Vector[2];
		Vector switchMacAddressVec = new Vector();
		Vector portMacAddressVec = new Vector();
		returnVec[0] = switchMacAddressVec;
		returnVec[1] = portMacAddressVec;
		ResultSet rs = null;
		Statement stmt = null;
		try {
			// Switch rows and port rows come back separately, so an empty table leaves only its
			// own list empty. Switch MACs are de-duplicated, but port MACs are not.
			String query = "SELECT SwitchObject.MACADDRESS,NULL FROM SwitchObject UNION ALL SELECT NULL,PortObject.PORTMACADDRESS FROM PortObject;";
			stmt = NmsUtil.relapi.query(query,true);
			rs = stmt.getResultSet();
			while (rs.next()) {
				String smacAddress = rs.getString(1);
				String pmacAddress = rs.getString(2);
				if (smacAddress != null) {
					if (!switchMacAddressVec.contains(smacAddress.trim())) {
						switchMacAddressVec.addElement(smacAddress.trim());
					}
				}
				if (pmacAddress != null) {
					portMacAddressVec.addElement(pmacAddress.trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				stmt.close();
				rs.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return returnVec;
	}

	/**
	 * Unlike getMacOfAllSwitchesAndPort, the values here are neither trimmed nor de-duplicated.
	 */
	public Vector getMacOfAllSwitches() {
		Vector macAddressVec = new Vector();
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = NmsUtil.relapi
					.query("select SwitchObject.MACADDRESS from SwitchObject;",true);
			rs = stmt.getResultSet();
			while (rs.next()) {
				String macAddress = rs.getString(1);
				if (macAddress != null) {
					macAddressVec.addElement(macAddress);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				stmt.close();
				rs.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return macAddressVec;
	}

	/**
	 * Maps null to the four-character string "NULL", which is stored as text rather than SQL NULL.
	 */
	private static String db2str(String str) {
		if (str == null) {
			return "NULL";
		} else {
			return str;
		}
	}

}
