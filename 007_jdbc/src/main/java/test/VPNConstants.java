/*
 * Shared constants for SNMP-based VPN tunnel monitoring on Cisco, Fortinet and WatchGuard devices.
 * They cover the per-vendor SNMP column OIDs, graph names grouped by metric, alert text, tunnel
 * state labels and small code-to-name lookup maps. The alert severity is read once when the class
 * loads and falls back to "1" when the setting is bad. Every other value is fixed at class load,
 * and the maps cannot be changed afterwards.
 */
package test;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.snmp2.SnmpOID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VPNConstants {

        public static final String CISCO = "Cisco";
        public static final String FORTINET = "Fortinet";
        public static final String WATCHGUARD = "WatchGuard";

    public static final String VPN_SUBCATEGORY = "VPN Monitors";
    public static final String VPN_FEATURE = "VPN Monitoring";
        public static final int VPN_LIMIT_PER_DEVICE = 100;

        public static final SnmpOID[] CISCO_VPN = new SnmpOID[]{
            new SnmpOID(".1.3.6.1.4.1.9.9.171.1.3.2.1.5"),   //index
            new SnmpOID(".1.3.6.1.4.1.9.9.171.1.3.2.1.22"),  //tunnel status
            new SnmpOID(".1.3.6.1.4.1.9.9.171.1.3.2.1.24")   // uptime
        }; // tunnel id=4th octet of index


    public static final SnmpOID[] FORTINET_VPN = new SnmpOID[]{
            new SnmpOID(".1.3.6.1.4.1.12356.101.12.2.2.1.4"),   //Tunnel status
            new SnmpOID(".1.3.6.1.4.1.12356.101.12.2.2.1.3")   // Tunnel name

    };

        public static final SnmpOID[] WATCHGUARD_VPN = new SnmpOID[]{
            new SnmpOID(".1.3.6.1.4.1.3097.6.5.1.2.1.3"),  // VPN name
            new SnmpOID(".1.3.6.1.4.1.3097.6.5.1.2.1.8"),   //TunnelSATotalBytesTx
            new SnmpOID(".1.3.6.1.4.1.3097.6.5.1.2.1.9"),   //TunnelSATotalBytesRx
            new SnmpOID(".1.3.6.1.4.1.3097.6.5.1.2.1.10")   // uptime
    };

    public static final String CISCO_TUNNEL_STATUS_PDNAME = "CiscoVPNTunnelStatus";
	public static final String CISCO_TUNNEL_UPTIME_PDNAME = "CiscoVPNTunnel-UpTime";
	public static final String CISCO_TUNNEL_TXBYTES_PDNAME = "CiscoVPNTunnel-TxBytes";
	public static final String CISCO_TUNNEL_RXBYTES_PDNAME = "CiscoVPNTunnel-RxBytes";

    public static final String FORTINET_TUNNEL_STATUS_PDNAME = "FortinetVPNTunnelStatus";
    public static final String WATCHGUARD_TUNNEL_STATUS_PDNAME = "WatchguardVPNTunnelStatus";
    public static final String FORTINET_TUNNEL_UPTIME_PDNAME = "FortinetVPNTunnel-UpTime";
    public static final String WATCHGUARD_TUNNEL_UPTIME_PDNAME = "WatchguardVPNTunnel-UpTime";

    /**
     * Each list holds one name per vendor, in the order Cisco, Fortinet, WatchGuard. The field is
     * final, but the list is an ArrayList copy, so entries can still be added or removed at
     * runtime.
     */
    public static final List<String> TUNNEL_STATUS_GRAPHNAMES = new ArrayList<>( Arrays.asList(CISCO_TUNNEL_STATUS_PDNAME,FORTINET_TUNNEL_STATUS_PDNAME,WATCHGUARD_TUNNEL_STATUS_PDNAME) );
    public static final List<String> TUNNEL_UPTIME_GRAPHNAMES = new ArrayList<>( Arrays.asList(CISCO_TUNNEL_UPTIME_PDNAME,FORTINET_TUNNEL_UPTIME_PDNAME,WATCHGUARD_TUNNEL_UPTIME_PDNAME) );
    /**
     * These entries are string literals rather than constant references. The Cisco entries here
     * and on the next line equal CISCO_TUNNEL_TXBYTES_PDNAME and CISCO_TUNNEL_RXBYTES_PDNAME.
     */
    public static final List<String> TUNNEL_TXBYTES_GRAPHNAMES = new ArrayList<>( Arrays.asList("CiscoVPNTunnel-TxBytes","FortinetVPNTunnel-TxBytes","WatchguardVPNTunnel-TxBytes") );
    public static final List<String> TUNNEL_RXBYTES_GRAPHNAMES = new ArrayList<>( Arrays.asList("CiscoVPNTunnel-RxBytes","FortinetVPNTunnel-RxBytes","WatchguardVPNTunnel-RxBytes") );


	public static final String THRESHOLD_ALERT_MSG = "$MONITOR for $INSTANCE is down"; 										//No I18N
	public static final String THRESHOLD_CLEAR_MSG = "$MONITOR for $INSTANCE is now back to normal";							//No I18N
	public static final String THRESHOLD_CATEGORY = "VPNStatus_Threshold";
	/**
	 * This field is not final, and "1" is its value when the TUNNEL_STATUS_THRESHOLD parameter is
	 * absent.
	 */
	public static String thresholdSeverity = "1";
	static {
		// Only an integer from 1 to 3 is kept as given. For example, "2" stays "2", "5" parses but
		// falls outside the range and becomes "1", and "abc" throws NumberFormatException and also
		// becomes "1".
		if (NmsUtil.getParameter("TUNNEL_STATUS_THRESHOLD") != null) {
			thresholdSeverity = NmsUtil.getParameter("TUNNEL_STATUS_THRESHOLD");						//No I18N
			try {
				int threshold = Integer.parseInt(thresholdSeverity);
				if (threshold < 1 || threshold > 3) {
					thresholdSeverity = "1";
				}
			} catch (NumberFormatException e) {
				thresholdSeverity = "1";
			}
		}
	}

	/**
	 * These labels are resolved once, through NmsUtil.GetString, when the class loads.
	 */
	public static final String TUNNEL_UP = NmsUtil.GetString("webclient.widget.up");
	public static final String TUNNEL_DOWN = NmsUtil.GetString("webclient.widget.down");
	public static final String TUNNEL_IDLE = NmsUtil.GetString("webclient.devices.intftypes.disabled");
	public static final String TUNNEL_UNKNOWN = NmsUtil.GetString("Unknown");
	public static final Map<String, String> TUNNEL_STATUS_UP_VALUE;
	static {
		// The keys equal the three *_TUNNEL_STATUS_PDNAME strings, so any name from
		// TUNNEL_STATUS_GRAPHNAMES finds its vendor's value. Fortinet's value is "2", while Cisco
		// and WatchGuard both use "1".
		Map<String, String> rearmVal = new HashMap<String, String>(3);
		rearmVal.put("CiscoVPNTunnelStatus", "1");
		rearmVal.put("FortinetVPNTunnelStatus","2");
		rearmVal.put("WatchguardVPNTunnelStatus","1");

		// Because the map is wrapped as unmodifiable, a later put throws
		// UnsupportedOperationException.
		TUNNEL_STATUS_UP_VALUE = Collections.unmodifiableMap(rearmVal);
	}

	public static final int MAX_VPN_MONITORS_SIZE = 4;


	public static final Map<String,String> ENCRYPT_PROTOCOL;
	static {
		// The keys are the string codes "1" to "3", so get returns null for any other code,
		// including an integer passed in as a number.
		Map<String, String> encrypt = new HashMap<>(3);
		encrypt.put("1","NONE");
		encrypt.put("2","DES");
		encrypt.put("3","DES3");

		ENCRYPT_PROTOCOL = Collections.unmodifiableMap(encrypt);
	}

	public static final Map<String, String> HASH_PROTOCOL;

	static {
		// This map has the same key scheme as ENCRYPT_PROTOCOL, with codes "1" to "3" and null for
		// anything else.
		Map<String, String> hash = new HashMap<>(3);
		hash.put("1", "NONE");
		hash.put("2", "MD5");
		hash.put("3", "SHA");

		HASH_PROTOCOL = Collections.unmodifiableMap(hash);
	}
}
