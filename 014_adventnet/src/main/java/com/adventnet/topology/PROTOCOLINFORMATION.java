package com.adventnet.topology;

/**
 * Holds the table name and column names of the "ProtocolInformation" table with their 1-based Row
 * indexes, numbered 1 to 4 in declaration order. An index that no longer matches its column's
 * position in the Row reads a different column.
 */
public final class PROTOCOLINFORMATION 
{
	/**
	 * Private so this class, which only carries constants, is never instantiated.
	 */
	private PROTOCOLINFORMATION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ProtocolInformation";
	/**
	 * <p> String constant that can be used to get the columnName "PERSONALITYNAME" of the table "ProtocolInformation".
	 */
	public static final String PERSONALITYNAME = "PERSONALITYNAME";

	/**
	 * Column index to get the column "PERSONALITYNAME" value from the Row.
	 */
	public static final int PERSONALITYNAME_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "OPERATIONNAME" of the table "ProtocolInformation".
	 */
	public static final String OPERATIONNAME = "OPERATIONNAME";

	/**
	 * Column index to get the column "OPERATIONNAME" value from the Row.
	 */
	public static final int OPERATIONNAME_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "PROTOCOL" of the table "ProtocolInformation".
	 */
	public static final String PROTOCOL = "PROTOCOL";

	/**
	 * Column index to get the column "PROTOCOL" value from the Row.
	 */
	public static final int PROTOCOL_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "INTERACTIONID" of the table "ProtocolInformation".
	 */
	public static final String INTERACTIONID = "INTERACTIONID";

	/**
	 * Column index to get the column "INTERACTIONID" value from the Row.
	 */
	public static final int INTERACTIONID_IDX = 4;

}
