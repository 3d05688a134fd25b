package com.adventnet.topology;

/**
 * "ServiceGroup" table with SERVICEGROUPID at index 1.
 */
public final class SERVICEGROUP 
{
	/**
	 * Private; the class is never instantiated.
	 */
	private SERVICEGROUP()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ServiceGroup";
	/**
	 * <p> String constant that can be used to get the columnName "SERVICEGROUPID" of the table "ServiceGroup".
	 */
	public static final String SERVICEGROUPID = "SERVICEGROUPID";

	/**
	 * Column index to get the column "SERVICEGROUPID" value from the Row.
	 */
	public static final int SERVICEGROUPID_IDX = 1;

}
