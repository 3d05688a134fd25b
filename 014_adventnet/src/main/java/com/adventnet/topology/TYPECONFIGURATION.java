package com.adventnet.topology;

/**
 * "TypeConfiguration" has TYPENAME at index 1, unlike TypeRecordConfiguration and TypeRelation,
 * where it is 3.
 */
public final class TYPECONFIGURATION 
{
	/**
	 * Private; never instantiated.
	 */
	private TYPECONFIGURATION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "TypeConfiguration";
	/**
	 * <p> String constant that can be used to get the columnName "TYPENAME" of the table "TypeConfiguration".
	 */
	public static final String TYPENAME = "TYPENAME";

	/**
	 * Column index to get the column "TYPENAME" value from the Row.
	 */
	public static final int TYPENAME_IDX = 1;

}
