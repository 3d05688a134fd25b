package com.adventnet.topology;

/**
 * "TypeGroup" has TYPEGROUPNAME at index 1, as in TypeRelation.
 */
public final class TYPEGROUP 
{
	/**
	 * Not instantiated.
	 */
	private TYPEGROUP()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "TypeGroup";
	/**
	 * <p> String constant that can be used to get the columnName "TYPEGROUPNAME" of the table "TypeGroup".
	 */
	public static final String TYPEGROUPNAME = "TYPEGROUPNAME";

	/**
	 * Column index to get the column "TYPEGROUPNAME" value from the Row.
	 */
	public static final int TYPEGROUPNAME_IDX = 1;

}
