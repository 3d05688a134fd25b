package com.adventnet.topology;

/**
 * "Router" has a single column here, RESOURCEID at index 1.
 */
public final class ROUTER 
{
	/**
	 * Prevents instantiation.
	 */
	private ROUTER()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "Router";
	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "Router".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 1;

}
