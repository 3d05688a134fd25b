/*
 * Struts form bean with two unchecked request strings, the device name and its chosen category;
 * each stays null until its setter runs.
 */
package com.adventnet.me.opmanager.webclient.map.devicetype;

import org.apache.struts.action.ActionForm;

/** The device and the category chosen for it (DeviceTypeAction, UpdateDeviceType). */
public class DeviceTypeForm extends ActionForm{
	private String devicename;
	private String devicetype;
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getDevicename() {
		return devicename;
	}
	/**
	 * Filled from the devicetype request parameter.
	 */
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	public String getDevicetype() {
		return devicetype;
	}
}
