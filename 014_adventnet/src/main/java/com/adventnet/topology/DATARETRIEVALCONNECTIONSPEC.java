/*
 * Names the DataRetrievalConnectionSpec table and its three columns at positions 1 to 3.
 */
package com.adventnet.topology;

public final class DATARETRIEVALCONNECTIONSPEC
{
	private DATARETRIEVALCONNECTIONSPEC () {
	}
	public static final String TABLE = "DataRetrievalConnectionSpec";
	public static final String DATARETRIEVALID = "DATARETRIEVALID";
	public static final int DATARETRIEVALID_IDX = 1;
	/**
	 * CONNECTIONORDER comes before CONNECTIONID here, the reverse of DISCOVERYMAPPERCONNECTION, so
	 * positions cannot be copied between the two.
	 */
	public static final String CONNECTIONORDER = "CONNECTIONORDER";
	public static final int CONNECTIONORDER_IDX = 2;
	public static final String CONNECTIONID = "CONNECTIONID";
	public static final int CONNECTIONID_IDX = 3;
}
