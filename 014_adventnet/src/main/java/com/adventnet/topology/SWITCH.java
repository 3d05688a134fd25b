package com.adventnet.topology;

/**
 * "Switch" has one column here, RESOURCEID at index 1.
 */
public final class SWITCH 
{
	/**
	 * Prevents instantiation.
	 */
	private SWITCH()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "Switch";
	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "Switch".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 1;

}
