/*
 * Struts fills this string bean from the request parameters. Its values may be null and are not
 * trimmed; AddNodeAction trims them.
 */
package com.adventnet.nms.webclient.topo.actions;

import org.apache.struts.action.ActionForm;

/** The node that addNode.jsp adds (AddNodeAction): its address, netmask, SNMP port and community. */
public class AddNodeForm extends ActionForm{
	private String ipAddress;
	private String netmask;
	/**
	 * The SNMP port is stored as text and only parsed to an int by AddNodeAction.
	 */
	private String snmpport;
	private String community;
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}
	public String getNetmask() {
		return netmask;
	}
	public void setSnmpport(String snmpport) {
		this.snmpport = snmpport;
	}
	public String getSnmpport() {
		return snmpport;
	}
	public void setCommunity(String community) {
		this.community = community;
	}
	public String getCommunity() {
		return community;
	}
}
