/*
 * Names the DataRetrievalConfiguration table and its four columns at positions 1 to 4.
 */
package com.adventnet.topology;

public final class DATARETRIEVALCONFIGURATION
{
	private DATARETRIEVALCONFIGURATION () {
	}
	public static final String TABLE = "DataRetrievalConfiguration";
	public static final String DATARETRIEVALID = "DATARETRIEVALID";
	public static final int DATARETRIEVALID_IDX = 1;
	public static final String INTERACTIONID = "INTERACTIONID";
	public static final int INTERACTIONID_IDX = 2;
	/**
	 * CONNECTIONCRITERIA and USE_NE_CONNECTION use the same names as positions 4 and 5 of
	 * DISCOVERYMAPPERCONFIGURATION, but here they sit at 3 and 4.
	 */
	public static final String CONNECTIONCRITERIA = "CONNECTIONCRITERIA";
	public static final int CONNECTIONCRITERIA_IDX = 3;
	public static final String USE_NE_CONNECTION = "USE_NE_CONNECTION";
	public static final int USE_NE_CONNECTION_IDX = 4;
}
