package com.adventnet.topology;

/**
 * Names "ServerDetectConfiguration" and the one column listed here, SERVICENAME, at index 1.
 */
public final class SERVERDETECTCONFIGURATION 
{
	/**
	 * Private; never instantiated.
	 */
	private SERVERDETECTCONFIGURATION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ServerDetectConfiguration";
	/**
	 * <p> String constant that can be used to get the columnName "SERVICENAME" of the table "ServerDetectConfiguration".
	 */
	public static final String SERVICENAME = "SERVICENAME";

	/**
	 * Column index to get the column "SERVICENAME" value from the Row.
	 */
	public static final int SERVICENAME_IDX = 1;

}
