/*
 * Holds one monitored resource's name, address, credentials, status and type, and converts them to
 * and from Properties for storage and for the handler.
 */
package com.adventnet.nms.syslog.server;

import java.util.Properties;

public class SyslogDetails {
	private String resourceName = null;
	private String ipAddress = null;
	private String userName = null;
	private String password = null;
	/**
	 * New details start enabled and of syslog type until set otherwise.
	 */
	private int status = SyslogConstants.ENABLE;
	private int type = SyslogConstants.TYPE_SYSLOG;
	
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getResourceName() {
		return this.resourceName;
	}
    
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return this.userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword() {
		return this.password;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return this.status;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return this.type;
	}
	/**
	 * Null string fields are left out, while status and type are always written as decimal
	 * strings, e.g. '1' and '3' by default.
	 */
	public Properties getProperties() {
		Properties properties = new Properties();
		if ( resourceName != null ) {
			properties.setProperty("resourceName",resourceName);
		}
		if ( userName != null ) {
			properties.setProperty("userName",userName);
		}
		if ( password != null ) {
			properties.setProperty("password",password);
		}
		if ( ipAddress != null ) {
			properties.setProperty("ipAddress",ipAddress);
		}
		properties.setProperty("status",String.valueOf(status));
		properties.setProperty("type",String.valueOf(type));
		return properties;
	}
	
	/**
	 * Each recognized key is removed from props as it is read, so the caller's object is changed;
	 * absent keys leave the current value. status and type go through Integer.parseInt, so a
	 * non-numeric value throws after the fields before it have been set.
	 */
	public void setProperties(Properties props) {
		String name = null;
		if ( (name = (String) props.remove("resourceName")) != null ) {
			this.resourceName = name;
		}
		if ( (name = (String) props.remove("userName")) != null ) {
			this.userName = name;
		}
		if ( (name = (String) props.remove("password")) != null ) {
			this.password = name;
		}
		if ( (name = (String) props.remove("status")) != null ) {
			this.status = Integer.parseInt(name);
		}
		if ( (name = (String) props.remove("type")) != null ) {
			this.type = Integer.parseInt(name);
		}
		if ( (name = (String) props.remove("ipAddress")) != null ) {
			this.ipAddress = name;
		}
	}
	
}
