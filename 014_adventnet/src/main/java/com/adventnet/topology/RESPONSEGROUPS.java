package com.adventnet.topology;

/**
 * Table and column names of "ResponseGroups". PARSERID is index 1 and GROUPID is index 2 in the
 * Row.
 */
public final class RESPONSEGROUPS 
{
	/**
	 * Private so that only the static constants are used.
	 */
	private RESPONSEGROUPS()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ResponseGroups";
	/**
	 * <p> String constant that can be used to get the columnName "PARSERID" of the table "ResponseGroups".
	 */
	public static final String PARSERID = "PARSERID";

	/**
	 * Column index to get the column "PARSERID" value from the Row.
	 */
	public static final int PARSERID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "GROUPID" of the table "ResponseGroups".
	 */
	public static final String GROUPID = "GROUPID";

	/**
	 * Column index to get the column "GROUPID" value from the Row.
	 */
	public static final int GROUPID_IDX = 2;

}
