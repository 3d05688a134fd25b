/*
 * Names the DataRetrievalRelation table and its four columns at positions 1 to 4.
 */
package com.adventnet.topology;

public final class DATARETRIEVALRELATION
{
	private DATARETRIEVALRELATION () {
	}
	public static final String TABLE = "DataRetrievalRelation";
	public static final String DATARETRIEVALGROUPID = "DATARETRIEVALGROUPID";
	public static final int DATARETRIEVALGROUPID_IDX = 1;
	public static final String TYPEOFREQUEST = "TYPEOFREQUEST";
	public static final int TYPEOFREQUEST_IDX = 2;
	public static final String NOTIFYIDENTIFICATIONRESPONSE = "NOTIFYIDENTIFICATIONRESPONSE";
	public static final int NOTIFYIDENTIFICATIONRESPONSE_IDX = 3;
	/**
	 * DATARETRIEVALID is last here, at position 4, unlike DataRetrievalConfiguration and
	 * DataRetrievalRecord, where it is at position 1.
	 */
	public static final String DATARETRIEVALID = "DATARETRIEVALID";
	public static final int DATARETRIEVALID_IDX = 4;
}
