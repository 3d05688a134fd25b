/*
 * Names the DiscoveryMapperConnection table and its three columns at positions 1 to 3.
 */
package com.adventnet.topology;

public final class DISCOVERYMAPPERCONNECTION
{
	private DISCOVERYMAPPERCONNECTION () {
	}
	public static final String TABLE = "DiscoveryMapperConnection";
	public static final String MAPPERID = "MAPPERID";
	public static final int MAPPERID_IDX = 1;
	/**
	 * CONNECTIONID comes before CONNECTIONORDER here, the opposite order to
	 * DATARETRIEVALCONNECTIONSPEC.
	 */
	public static final String CONNECTIONID = "CONNECTIONID";
	public static final int CONNECTIONID_IDX = 2;
	public static final String CONNECTIONORDER = "CONNECTIONORDER";
	public static final int CONNECTIONORDER_IDX = 3;
}
