package com.adventnet.topology;

/**
 * Constants for "ResourceContainee". CONTAINERNAME sits at index 3 here but at index 2 in
 * ResourceContainer, so each index must come from the class of the table being read.
 */
public final class RESOURCECONTAINEE 
{
	/**
	 * Never instantiated; constants only.
	 */
	private RESOURCECONTAINEE()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ResourceContainee";
	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "ResourceContainee".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "PARENTID" of the table "ResourceContainee".
	 */
	public static final String PARENTID = "PARENTID";

	/**
	 * Column index to get the column "PARENTID" value from the Row.
	 */
	public static final int PARENTID_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "CONTAINERNAME" of the table "ResourceContainee".
	 */
	public static final String CONTAINERNAME = "CONTAINERNAME";

	/**
	 * Column index to get the column "CONTAINERNAME" value from the Row.
	 */
	public static final int CONTAINERNAME_IDX = 3;

}
