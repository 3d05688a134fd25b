/*
 * Names the IPNetwork table and its three columns at positions 1 to 3, which match the first three
 * columns of IPINTERFACE.
 */
package com.adventnet.topology;

public final class IPNETWORK
{
	private IPNETWORK () {
	}
	public static final String TABLE = "IPNetwork";
	public static final String RESOURCEID = "RESOURCEID";
	public static final int RESOURCEID_IDX = 1;
	public static final String DHCPENABLED = "DHCPENABLED";
	public static final int DHCPENABLED_IDX = 2;
	public static final String SUBNETMASKID = "SUBNETMASKID";
	public static final int SUBNETMASKID_IDX = 3;
}
