package com.adventnet.topology;

/**
 * Table and column names for "RecordInformation". PERSONALITYNAME, OPERATIONNAME and PROTOCOL sit
 * at indexes 1 to 3, as in ProtocolInformation; only the fourth column differs, RECORDID here.
 */
public final class RECORDINFORMATION 
{
	/**
	 * Blocks instantiation; the class holds nothing but constants.
	 */
	private RECORDINFORMATION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "RecordInformation";
	/**
	 * <p> String constant that can be used to get the columnName "PERSONALITYNAME" of the table "RecordInformation".
	 */
	public static final String PERSONALITYNAME = "PERSONALITYNAME";

	/**
	 * Column index to get the column "PERSONALITYNAME" value from the Row.
	 */
	public static final int PERSONALITYNAME_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "OPERATIONNAME" of the table "RecordInformation".
	 */
	public static final String OPERATIONNAME = "OPERATIONNAME";

	/**
	 * Column index to get the column "OPERATIONNAME" value from the Row.
	 */
	public static final int OPERATIONNAME_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "PROTOCOL" of the table "RecordInformation".
	 */
	public static final String PROTOCOL = "PROTOCOL";

	/**
	 * Column index to get the column "PROTOCOL" value from the Row.
	 */
	public static final int PROTOCOL_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "RECORDID" of the table "RecordInformation".
	 */
	public static final String RECORDID = "RECORDID";

	/**
	 * Column index to get the column "RECORDID" value from the Row.
	 */
	public static final int RECORDID_IDX = 4;

}
