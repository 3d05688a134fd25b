/*
 * Integer codes for a monitor's enabled state and kind, stored in SyslogDetails.
 */
package com.adventnet.nms.syslog.server;

public interface SyslogConstants {
	// Constants used for SyslogDetails
	public static final int DISABLE = 0;
	public static final int ENABLE  = 1;
	
	public static final int TYPE_WMI = 2;
	public static final int TYPE_SYSLOG = 3;
	
}
