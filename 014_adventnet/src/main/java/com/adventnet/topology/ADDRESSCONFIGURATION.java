/*
 * Names the AddressConfiguration table and its eight columns, pairing each column-name string with
 * an int position counted from 1 in declaration order.
 */
package com.adventnet.topology;

public final class ADDRESSCONFIGURATION
{
	/**
	 * The private constructor stops the class from being instantiated outside itself, so callers
	 * use only the static constants.
	 */
	private ADDRESSCONFIGURATION () {
	}
	public static final String TABLE = "AddressConfiguration";
	public static final String ADDRESSTYPE = "ADDRESSTYPE";
	/**
	 * Positions run from 1 to 8 with no gaps, so adding or reordering a column means renumbering
	 * every later _IDX to keep the pairs in step.
	 */
	public static final int ADDRESSTYPE_IDX = 1;
	public static final String ADDRESSID = "ADDRESSID";
	public static final int ADDRESSID_IDX = 2;
	public static final String NETWORKNAME = "NETWORKNAME";
	public static final int NETWORKNAME_IDX = 3;
	public static final String NENAME = "NENAME";
	public static final int NENAME_IDX = 4;
	public static final String USE_TCP_DISCOVERY = "USE_TCP_DISCOVERY";
	public static final int USE_TCP_DISCOVERY_IDX = 5;
	public static final String USE_ICMP_DISCOVERY = "USE_ICMP_DISCOVERY";
	public static final int USE_ICMP_DISCOVERY_IDX = 6;
	public static final String TCP_CONNECT_TIMEOUT = "TCP_CONNECT_TIMEOUT";
	public static final int TCP_CONNECT_TIMEOUT_IDX = 7;
	public static final String DISCOVER_ON_STARTUP = "DISCOVER_ON_STARTUP";
	public static final int DISCOVER_ON_STARTUP_IDX = 8;
}
