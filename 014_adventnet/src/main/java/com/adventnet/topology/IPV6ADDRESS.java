/*
 * Names the IPv6Address table and its three columns at positions 1 to 3, in the same order as
 * IPV4ADDRESS.
 */
package com.adventnet.topology;

public final class IPV6ADDRESS
{
	private IPV6ADDRESS () {
	}
	public static final String TABLE = "IPv6Address";
	public static final String ADDRESSID = "ADDRESSID";
	public static final int ADDRESSID_IDX = 1;
	public static final String DOMAINNAME = "DOMAINNAME";
	public static final int DOMAINNAME_IDX = 2;
	public static final String ADDRESS = "ADDRESS";
	public static final int ADDRESS_IDX = 3;
}
