/*
 * Names the DiscoveryMapperConfiguration table and its five columns at positions 1 to 5.
 */
package com.adventnet.topology;

public final class DISCOVERYMAPPERCONFIGURATION
{
	private DISCOVERYMAPPERCONFIGURATION () {
	}
	public static final String TABLE = "DiscoveryMapperConfiguration";
	public static final String MAPPERID = "MAPPERID";
	public static final int MAPPERID_IDX = 1;
	public static final String PROCESSBULKRESPONSE = "PROCESSBULKRESPONSE";
	public static final int PROCESSBULKRESPONSE_IDX = 2;
	public static final String RESOURCETYPE = "RESOURCETYPE";
	public static final int RESOURCETYPE_IDX = 3;
	/**
	 * CONNECTIONCRITERIA and USE_NE_CONNECTION sit at positions 4 and 5 here, one higher than in
	 * DATARETRIEVALCONFIGURATION, because PROCESSBULKRESPONSE and RESOURCETYPE come before them.
	 */
	public static final String CONNECTIONCRITERIA = "CONNECTIONCRITERIA";
	public static final int CONNECTIONCRITERIA_IDX = 4;
	public static final String USE_NE_CONNECTION = "USE_NE_CONNECTION";
	public static final int USE_NE_CONNECTION_IDX = 5;
}
