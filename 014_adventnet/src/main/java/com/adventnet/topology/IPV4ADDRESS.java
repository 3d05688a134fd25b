/*
 * Names the IPv4Address table and its three columns at positions 1 to 3, with the same names and
 * order as IPV6ADDRESS.
 */
package com.adventnet.topology;

public final class IPV4ADDRESS
{
	private IPV4ADDRESS () {
	}
	public static final String TABLE = "IPv4Address";
	public static final String ADDRESSID = "ADDRESSID";
	public static final int ADDRESSID_IDX = 1;
	public static final String DOMAINNAME = "DOMAINNAME";
	public static final int DOMAINNAME_IDX = 2;
	public static final String ADDRESS = "ADDRESS";
	public static final int ADDRESS_IDX = 3;
}
