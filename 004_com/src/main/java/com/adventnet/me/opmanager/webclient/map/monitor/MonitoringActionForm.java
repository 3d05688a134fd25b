/*
 * Struts form bean that carries the device name, the poll flag and the poll interval in minutes,
 * all as strings; UpdateMonitoring reads all three when the form is submitted.
 */
package com.adventnet.me.opmanager.webclient.map.monitor;

import org.apache.struts.action.ActionForm;

public class MonitoringActionForm extends ActionForm{
	private String interval;
	private String pollenabled;
	private String devicename;
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	public String getInterval() {
		return interval;
	}
	public void setPollenabled(String pollenabled) {
		this.pollenabled = pollenabled;
	}
	public String getPollenabled() {
		return pollenabled;
	}

}
