package com.adventnet.topology;

/**
 * Column names and 1-based indexes for "ResourceConnection": RESOURCEID at 1 and CONNECTIONSPECID
 * at 2, matching their position in a Row.
 */
public final class RESOURCECONNECTION 
{
	/**
	 * Private, so no instance is ever created.
	 */
	private RESOURCECONNECTION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ResourceConnection";
	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "ResourceConnection".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "CONNECTIONSPECID" of the table "ResourceConnection".
	 */
	public static final String CONNECTIONSPECID = "CONNECTIONSPECID";

	/**
	 * Column index to get the column "CONNECTIONSPECID" value from the Row.
	 */
	public static final int CONNECTIONSPECID_IDX = 2;

}
