/*
 * Struts form bean carrying two request strings through JavaBean setters and getters; neither is
 * checked, and each stays null until set.
 */
package com.adventnet.me.opmanager.webclient.map.dependency;

import org.apache.struts.action.ActionForm;

/** The device and the device it depends on (DependencyAction, UpdateDependency). */
public class DependencyForm extends ActionForm{
	private String devicename;
	private String dependency;
	/**
	 * Struts fills it from a parameter named devicename.
	 */
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setDependency(String dependency) {
		this.dependency = dependency;
	}
	public String getDependency() {
		return dependency;
	}
}
