/*
 * Names the Ipv4AddressConfiguration table and its six columns at positions 1 to 6.
 */
package com.adventnet.topology;

public final class IPV4ADDRESSCONFIGURATION
{
	private IPV4ADDRESSCONFIGURATION () {
	}
	/**
	 * The table name is spelled with a lower-case "pv4", unlike the "IPv4Address" value in
	 * IPV4ADDRESS, so the exact string has to be kept.
	 */
	public static final String TABLE = "Ipv4AddressConfiguration";
	public static final String IPADDRESS = "IPADDRESS";
	public static final int IPADDRESS_IDX = 1;
	public static final String ENDIPADDRESS = "ENDIPADDRESS";
	public static final int ENDIPADDRESS_IDX = 2;
	public static final String NETMASK = "NETMASK";
	public static final int NETMASK_IDX = 3;
	public static final String DOMAINNAME = "DOMAINNAME";
	public static final int DOMAINNAME_IDX = 4;
	/**
	 * ADDRESSID is at position 5 here, not at 1 as in ADDRESS and IPV4ADDRESS.
	 */
	public static final String ADDRESSID = "ADDRESSID";
	public static final int ADDRESSID_IDX = 5;
	public static final String ISDHCP = "ISDHCP";
	public static final int ISDHCP_IDX = 6;
}
