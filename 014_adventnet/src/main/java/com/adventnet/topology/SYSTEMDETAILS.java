package com.adventnet.topology;

/**
 * Constants for "SystemDetails", with five columns indexed 1 to 5 in declaration order:
 * RESOURCEID, SYSTEMUPTIME, NUMUSERS, NUMPROCESSES, MAXPROCESSES. RESOURCEID is index 1 here, as
 * in Router, Server, Switch and StorageDetails, but index 2 in StatusInfo.
 */
public final class SYSTEMDETAILS 
{
	/**
	 * Private so this constants holder is never instantiated.
	 */
	private SYSTEMDETAILS()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "SystemDetails";
	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "SystemDetails".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "SYSTEMUPTIME" of the table "SystemDetails".
	 */
	public static final String SYSTEMUPTIME = "SYSTEMUPTIME";

	/**
	 * Column index to get the column "SYSTEMUPTIME" value from the Row.
	 */
	public static final int SYSTEMUPTIME_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "NUMUSERS" of the table "SystemDetails".
	 */
	public static final String NUMUSERS = "NUMUSERS";

	/**
	 * Column index to get the column "NUMUSERS" value from the Row.
	 */
	public static final int NUMUSERS_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "NUMPROCESSES" of the table "SystemDetails".
	 */
	public static final String NUMPROCESSES = "NUMPROCESSES";

	/**
	 * Column index to get the column "NUMPROCESSES" value from the Row.
	 */
	public static final int NUMPROCESSES_IDX = 4;

	/**
	 * <p> String constant that can be used to get the columnName "MAXPROCESSES" of the table "SystemDetails".
	 */
	public static final String MAXPROCESSES = "MAXPROCESSES";

	/**
	 * Column index to get the column "MAXPROCESSES" value from the Row.
	 */
	public static final int MAXPROCESSES_IDX = 5;

}
