/*
 * Names the DiscoveryConfiguration table and its three columns at positions 1 to 3.
 */
package com.adventnet.topology;

public final class DISCOVERYCONFIGURATION
{
	private DISCOVERYCONFIGURATION () {
	}
	public static final String TABLE = "DiscoveryConfiguration";
	public static final String NAME = "NAME";
	public static final int NAME_IDX = 1;
	/**
	 * MAPPERID and DATARETRIEVALGROUPID have the same names as columns in the mapper and data
	 * retrieval tables.
	 */
	public static final String MAPPERID = "MAPPERID";
	public static final int MAPPERID_IDX = 2;
	public static final String DATARETRIEVALGROUPID = "DATARETRIEVALGROUPID";
	public static final int DATARETRIEVALGROUPID_IDX = 3;
}
