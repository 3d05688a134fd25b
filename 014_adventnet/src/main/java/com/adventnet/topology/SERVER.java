package com.adventnet.topology;

/**
 * "Server" has a single column here, RESOURCEID at index 1.
 */
public final class SERVER 
{
	/**
	 * Prevents instantiation.
	 */
	private SERVER()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "Server";
	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "Server".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 1;

}
