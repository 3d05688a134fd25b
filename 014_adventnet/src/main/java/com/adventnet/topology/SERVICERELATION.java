package com.adventnet.topology;

/**
 * "ServiceRelation" holds SERVICEGROUPID at index 1 and SERVICEIDENTIFIER at index 2. The same
 * names are column 1 of ServiceGroup and of ServiceConfiguration.
 */
public final class SERVICERELATION 
{
	/**
	 * Not instantiable.
	 */
	private SERVICERELATION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ServiceRelation";
	/**
	 * <p> String constant that can be used to get the columnName "SERVICEGROUPID" of the table "ServiceRelation".
	 */
	public static final String SERVICEGROUPID = "SERVICEGROUPID";

	/**
	 * Column index to get the column "SERVICEGROUPID" value from the Row.
	 */
	public static final int SERVICEGROUPID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "SERVICEIDENTIFIER" of the table "ServiceRelation".
	 */
	public static final String SERVICEIDENTIFIER = "SERVICEIDENTIFIER";

	/**
	 * Column index to get the column "SERVICEIDENTIFIER" value from the Row.
	 */
	public static final int SERVICEIDENTIFIER_IDX = 2;

}
