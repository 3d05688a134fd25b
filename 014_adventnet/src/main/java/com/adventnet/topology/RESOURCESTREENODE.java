package com.adventnet.topology;

/**
 * Constants for "ResourcesTreeNode". The table name is spelled with "Resources", unlike the other
 * Resource tables.
 */
public final class RESOURCESTREENODE 
{
	/**
	 * Not meant to be instantiated.
	 */
	private RESOURCESTREENODE()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ResourcesTreeNode";
	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "ResourcesTreeNode".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "NODEID" of the table "ResourcesTreeNode".
	 */
	public static final String NODEID = "NODEID";

	/**
	 * Column index to get the column "NODEID" value from the Row.
	 */
	public static final int NODEID_IDX = 2;

}
