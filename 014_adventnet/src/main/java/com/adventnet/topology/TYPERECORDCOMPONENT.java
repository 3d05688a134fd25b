package com.adventnet.topology;

/**
 * "TypeRecordComponent" columns: TYPERECORDNAME at index 1 and COMPONENTNAME at index 2.
 */
public final class TYPERECORDCOMPONENT 
{
	/**
	 * Never instantiated.
	 */
	private TYPERECORDCOMPONENT()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "TypeRecordComponent";
	/**
	 * <p> String constant that can be used to get the columnName "TYPERECORDNAME" of the table "TypeRecordComponent".
	 */
	public static final String TYPERECORDNAME = "TYPERECORDNAME";

	/**
	 * Column index to get the column "TYPERECORDNAME" value from the Row.
	 */
	public static final int TYPERECORDNAME_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "COMPONENTNAME" of the table "TypeRecordComponent".
	 */
	public static final String COMPONENTNAME = "COMPONENTNAME";

	/**
	 * Column index to get the column "COMPONENTNAME" value from the Row.
	 */
	public static final int COMPONENTNAME_IDX = 2;

}
