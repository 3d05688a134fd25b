/*
 * Names the IPInterface table and its four columns at positions 1 to 4.
 */
package com.adventnet.topology;

public final class IPINTERFACE
{
	private IPINTERFACE () {
	}
	public static final String TABLE = "IPInterface";
	public static final String RESOURCEID = "RESOURCEID";
	public static final int RESOURCEID_IDX = 1;
	/**
	 * DHCPENABLED and SUBNETMASKID hold positions 2 and 3, the same as in IPNETWORK.
	 */
	public static final String DHCPENABLED = "DHCPENABLED";
	public static final int DHCPENABLED_IDX = 2;
	public static final String SUBNETMASKID = "SUBNETMASKID";
	public static final int SUBNETMASKID_IDX = 3;
	public static final String DNSNAME = "DNSNAME";
	public static final int DNSNAME_IDX = 4;
}
