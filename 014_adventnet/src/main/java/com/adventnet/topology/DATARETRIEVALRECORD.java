/*
 * Names the DataRetrievalRecord table, with DATARETRIEVALID at position 1 and RECORDID at position
 * 2.
 */
package com.adventnet.topology;

public final class DATARETRIEVALRECORD
{
	private DATARETRIEVALRECORD () {
	}
	public static final String TABLE = "DataRetrievalRecord";
	public static final String DATARETRIEVALID = "DATARETRIEVALID";
	public static final int DATARETRIEVALID_IDX = 1;
	public static final String RECORDID = "RECORDID";
	public static final int RECORDID_IDX = 2;
}
