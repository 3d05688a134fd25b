package com.adventnet.topology;

/**
 * Constants for "ServiceConfiguration". SERVICENAME is index 2 here but index 1 in
 * ServerDetectConfiguration, so indexes do not carry across tables.
 */
public final class SERVICECONFIGURATION 
{
	/**
	 * Constants only; never instantiated.
	 */
	private SERVICECONFIGURATION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ServiceConfiguration";
	/**
	 * <p> String constant that can be used to get the columnName "SERVICEIDENTIFIER" of the table "ServiceConfiguration".
	 */
	public static final String SERVICEIDENTIFIER = "SERVICEIDENTIFIER";

	/**
	 * Column index to get the column "SERVICEIDENTIFIER" value from the Row.
	 */
	public static final int SERVICEIDENTIFIER_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "SERVICENAME" of the table "ServiceConfiguration".
	 */
	public static final String SERVICENAME = "SERVICENAME";

	/**
	 * Column index to get the column "SERVICENAME" value from the Row.
	 */
	public static final int SERVICENAME_IDX = 2;

}
