/*
 * Keeps the in-memory syslog monitoring state in one shared instance, in step with SyslogDetails
 * objects in user storage. WMI entries become WindowsSyslogMonitor objects keyed by IP address,
 * and disabled plain syslog entries become a list of addresses that isDisable checks.
 * doWarmStartInitialize builds both from storage; configureWindowsSyslog and doStatusChange update
 * storage first, then memory.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class SyslogHandler implements SyslogConstants {
	
	private static SyslogHandler handler = null;
	
	private SyslogRequestIfc handlerinstance = null;
	
	private SyslogHandler () {
		windowsConfigureList = new Hashtable();
		disabledList = new Vector();
	}
	
	public static SyslogHandler getInstance() {
		if ( handler == null ) {
			handler = new SyslogHandler();
		}
		return handler;
	}
	
	public void registerHandlerImpl (SyslogRequestIfc impl) {
		this.handlerinstance = impl;
	}
	public SyslogRequestIfc getHandlerImpl() {
		return this.handlerinstance;
	}
	
	/* Loads the stored WMI monitors and the disabled syslog addresses */
	public void doWarmStartInitialize () {
		try {
    		Properties props = new Properties();
    		props.setProperty("type",String.valueOf(TYPE_WMI));
    		// The props act as a filter: this query returns only WMI-type entries, and each
    		// becomes a monitor keyed by its IP.
    		Enumeration en = NmsWrapperUtil.getUserStorageAPI().getObjects("SyslogDetails",props).elements();
    		while ( en.hasMoreElements() ) {
    			SyslogDetails details = (SyslogDetails) en.nextElement();
    			WindowsSyslogMonitor monitor = new WindowsSyslogMonitor(details.getProperties());
    			String ip = details.getIpAddress();
    			windowsConfigureList.put(ip,monitor);
    		}
    		props = new Properties();
    		props.setProperty("status",String.valueOf(DISABLE));
    		props.setProperty("type",String.valueOf(TYPE_SYSLOG));
    		// Only entries that are both disabled and of plain syslog type are listed; an
    		// exception in the earlier query skips this one too.
    		en = NmsWrapperUtil.getUserStorageAPI().getObjects("SyslogDetails",props).elements();
    		while ( en.hasMoreElements() ) {
    			SyslogDetails details = (SyslogDetails) en.nextElement();
    			String ip = details.getIpAddress();
    			disabledList.add(ip);
    		}
    	}
		catch (Exception e) {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Exception while setting syslog in the warmstart :  "),e);
		}
	}
	
	private Hashtable windowsConfigureList = null;
	/**
	 * IP addresses of disabled plain syslog entries; doStatusChange adds an address only if it is
	 * absent.
	 */
	private Vector disabledList = null;
	
	public void configureWindowsSyslog (Properties props) {
		try {
			String resourceName = props.getProperty("resourceName");
			String ipaddress = props.getProperty("ipAddress");
			String status = props.getProperty("status");
			// The caller sends status as text: 'ENABLE' becomes 1, any other value 0, and a
			// missing status 1.
			if ( status != null ) {
				if ( status.equals("ENABLE") ) {
					props.setProperty("status",String.valueOf(ENABLE));
				}
				else {
					props.setProperty("status",String.valueOf(DISABLE));
				}
			}
			else {
				props.setProperty("status",String.valueOf(ENABLE));
			}
			props.setProperty("type",String.valueOf(TYPE_WMI));
			// The entry must already be in storage under resourceName. setProperties removes the
			// keys it reads, so it gets a clone and props stays whole for the monitor below.
			SyslogDetails sldetails = (SyslogDetails) NmsWrapperUtil.getUserStorageAPI().getObject(resourceName,"SyslogDetails");
			sldetails.setProperties((Properties)props.clone());
			NmsWrapperUtil.getUserStorageAPI().updateObject(sldetails,sldetails.getResourceName());
			
			// A known IP reuses its monitor and only its properties change; a new IP gets a new
			// monitor.
			if ( !windowsConfigureList.containsKey(ipaddress) ) {
				WindowsSyslogMonitor monitor = new WindowsSyslogMonitor(props);
				windowsConfigureList.put(ipaddress,monitor);
			}
			else {
				WindowsSyslogMonitor monitor = (WindowsSyslogMonitor)windowsConfigureList.get(ipaddress);
				monitor.setProperties(props);
			}
		}
		catch (Exception e) {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Exception occured during the configure of syslog "),e);
		}
	}
	
	public boolean isDisable (String ipaddress) {
		return disabledList.contains(ipaddress);
	}
	
	public void doStatusChange (Properties props) {
		try {
			String resourceName = props.getProperty("resourceName");
			String ipaddress = props.getProperty("ipAddress");
			String status = props.getProperty("status");
			// condition is false only when a status other than 'ENABLE' is given; with no status
			// the stored status is kept, but the address is still treated as enabled below.
			boolean condition = true;
			if ( status != null ) {
				if ( status.equals("ENABLE") ) {
					props.setProperty("status",String.valueOf(ENABLE));
				}
				else {
					props.setProperty("status",String.valueOf(DISABLE));
					condition = false;
				}
			}
			SyslogDetails sldetails = (SyslogDetails) NmsWrapperUtil.getUserStorageAPI().getObject(resourceName,"SyslogDetails");
			sldetails.setProperties((Properties)props.clone());
			NmsWrapperUtil.getUserStorageAPI().updateObject(sldetails,sldetails.getResourceName());
			
			// WMI addresses toggle their monitor; other addresses move into or out of
			// disabledList.
			if ( windowsConfigureList.containsKey(ipaddress) ) {
				WindowsSyslogMonitor monitor = (WindowsSyslogMonitor)windowsConfigureList.get(ipaddress);
				monitor.setEnable(condition);
			}
			else if ( !condition ){
				if ( !disabledList.contains(ipaddress) ) {
					disabledList.add(ipaddress);
				}
			}
			else {
				disabledList.remove(ipaddress);
			}
		}
		catch (Exception e) {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Exception occured during the status change of syslog "),e);
		}
	}
	
	public Properties getSyslogDetails (String resourceName) {
		if ( resourceName == null ) {
			return new Properties();
		}
		SyslogDetails details = null;
		try {
			details = (SyslogDetails) NmsWrapperUtil.getUserStorageAPI().getObject(resourceName,"SyslogDetails");
		}
		catch (Exception e) {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Exception occured while fetching SyslogDetails. "),e);
		}
		// A null name, a failed lookup or a missing entry all give empty Properties.
		if ( details == null ) {
			return new Properties();
		}
		return parseSyslogDetails(details); 
	}
	
	/**
	 * Turns stored codes back into the caller's text form: status becomes 'ENABLE' or 'DISABLE',
	 * and type becomes 'win' for WMI while other types keep the numeric string.
	 */
	private Properties parseSyslogDetails (SyslogDetails details) {
		Properties props = (Properties) details.getProperties().clone();
		if ( details.getStatus() == ENABLE ) {
			props.setProperty("status","ENABLE");
		}
		else {
			props.setProperty("status","DISABLE");
		}
		if ( details.getType() == TYPE_WMI ) {
			props.setProperty("type","win");
		}
		return props;
	}

	
	
}
