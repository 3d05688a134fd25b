/*
 * Names the DataRetrievalGroup table, whose one declared column, DATARETRIEVALGROUPID, is at
 * position 1.
 */
package com.adventnet.topology;

public final class DATARETRIEVALGROUP
{
	private DATARETRIEVALGROUP () {
	}
	public static final String TABLE = "DataRetrievalGroup";
	public static final String DATARETRIEVALGROUPID = "DATARETRIEVALGROUPID";
	public static final int DATARETRIEVALGROUPID_IDX = 1;
}
