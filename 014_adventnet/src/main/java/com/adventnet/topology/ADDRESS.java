/*
 * Holds the name of the Address table and its one declared column, ADDRESSID, at position 1.
 */
package com.adventnet.topology;

public final class ADDRESS
{
	private ADDRESS () {
	}
	public static final String TABLE = "Address";
	public static final String ADDRESSID = "ADDRESSID";
	public static final int ADDRESSID_IDX = 1;
}
