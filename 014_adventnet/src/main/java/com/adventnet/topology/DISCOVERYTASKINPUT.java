/*
 * Names the DiscoveryTaskInput table and its five columns at positions 1 to 5.
 */
package com.adventnet.topology;

public final class DISCOVERYTASKINPUT
{
	private DISCOVERYTASKINPUT () {
	}
	public static final String TABLE = "DiscoveryTaskInput";
	/**
	 * NETWORKNAME and NENAME come first here, at 1 and 2, while ADDRESSCONFIGURATION holds the
	 * same names at 3 and 4.
	 */
	public static final String NETWORKNAME = "NETWORKNAME";
	public static final int NETWORKNAME_IDX = 1;
	public static final String NENAME = "NENAME";
	public static final int NENAME_IDX = 2;
	public static final String NETWORKDISCOVERYMODE = "NETWORKDISCOVERYMODE";
	public static final int NETWORKDISCOVERYMODE_IDX = 3;
	public static final String INSTANCEID = "INSTANCEID";
	public static final int INSTANCEID_IDX = 4;
	public static final String ADDRESSID = "ADDRESSID";
	public static final int ADDRESSID_IDX = 5;
}
