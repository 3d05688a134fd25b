/*
 * Names the DiscoveryMapperOperation table and its four columns at positions 1 to 4.
 */
package com.adventnet.topology;

public final class DISCOVERYMAPPEROPERATION
{
	private DISCOVERYMAPPEROPERATION () {
	}
	public static final String TABLE = "DiscoveryMapperOperation";
	public static final String MAPPERID = "MAPPERID";
	public static final int MAPPERID_IDX = 1;
	/**
	 * RESOURCETYPE is at position 2 here but at position 3 in DISCOVERYMAPPERCONFIGURATION.
	 */
	public static final String RESOURCETYPE = "RESOURCETYPE";
	public static final int RESOURCETYPE_IDX = 2;
	public static final String OPERATION = "OPERATION";
	public static final int OPERATION_IDX = 3;
	public static final String PROTOCOL = "PROTOCOL";
	public static final int PROTOCOL_IDX = 4;
}
