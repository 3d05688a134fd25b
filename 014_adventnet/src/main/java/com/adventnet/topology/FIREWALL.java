/*
 * Names the Firewall table, whose one declared column, RESOURCEID, sits at position 1.
 */
package com.adventnet.topology;

public final class FIREWALL
{
	private FIREWALL () {
	}
	public static final String TABLE = "Firewall";
	public static final String RESOURCEID = "RESOURCEID";
	public static final int RESOURCEID_IDX = 1;
}
