package com.adventnet.topology;

/**
 * Names the "RecordConversion" table and its three columns. The _IDX values count from 1 in column
 * order, so RECORDID is 1 and CONVERSIONID is 3.
 */
public final class RECORDCONVERSION 
{
	/**
	 * Private constructor: only the static constants are meant to be used.
	 */
	private RECORDCONVERSION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "RecordConversion";
	/**
	 * <p> String constant that can be used to get the columnName "RECORDID" of the table "RecordConversion".
	 */
	public static final String RECORDID = "RECORDID";

	/**
	 * Column index to get the column "RECORDID" value from the Row.
	 */
	public static final int RECORDID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "PERSONALITYNAME" of the table "RecordConversion".
	 */
	public static final String PERSONALITYNAME = "PERSONALITYNAME";

	/**
	 * Column index to get the column "PERSONALITYNAME" value from the Row.
	 */
	public static final int PERSONALITYNAME_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "CONVERSIONID" of the table "RecordConversion".
	 */
	public static final String CONVERSIONID = "CONVERSIONID";

	/**
	 * Column index to get the column "CONVERSIONID" value from the Row.
	 */
	public static final int CONVERSIONID_IDX = 3;

}
