package com.adventnet.topology;

/**
 * Names "ResourceContainer" and its two columns, counted from 1: index 1 is RESOURCEID and index 2
 * is CONTAINERNAME.
 */
public final class RESOURCECONTAINER 
{
	/**
	 * Private constructor keeps this constants-only class from being instantiated.
	 */
	private RESOURCECONTAINER()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ResourceContainer";
	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "ResourceContainer".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "CONTAINERNAME" of the table "ResourceContainer".
	 */
	public static final String CONTAINERNAME = "CONTAINERNAME";

	/**
	 * Column index to get the column "CONTAINERNAME" value from the Row.
	 */
	public static final int CONTAINERNAME_IDX = 2;

}
