/*
 * Names the DiscoverySchedules table and its three columns at positions 1 to 3.
 */
package com.adventnet.topology;

public final class DISCOVERYSCHEDULES
{
	private DISCOVERYSCHEDULES () {
	}
	public static final String TABLE = "DiscoverySchedules";
	/**
	 * NAME has the same value and position as the first column of DISCOVERYCONFIGURATION.
	 */
	public static final String NAME = "NAME";
	public static final int NAME_IDX = 1;
	public static final String SCHEDULENAME = "SCHEDULENAME";
	public static final int SCHEDULENAME_IDX = 2;
	public static final String SCHEDULETYPE = "SCHEDULETYPE";
	public static final int SCHEDULETYPE_IDX = 3;
}
