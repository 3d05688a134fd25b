package com.adventnet.topology;

/**
 * Constants for "TopoLockingConfig": PERSONALITYNAME at index 1 and LOCKPERSONALITY at index 2.
 */
public final class TOPOLOCKINGCONFIG 
{
	/**
	 * Private; only the static constants are meant for use.
	 */
	private TOPOLOCKINGCONFIG()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "TopoLockingConfig";
	/**
	 * <p> String constant that can be used to get the columnName "PERSONALITYNAME" of the table "TopoLockingConfig".
	 */
	public static final String PERSONALITYNAME = "PERSONALITYNAME";

	/**
	 * Column index to get the column "PERSONALITYNAME" value from the Row.
	 */
	public static final int PERSONALITYNAME_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "LOCKPERSONALITY" of the table "TopoLockingConfig".
	 */
	public static final String LOCKPERSONALITY = "LOCKPERSONALITY";

	/**
	 * Column index to get the column "LOCKPERSONALITY" value from the Row.
	 */
	public static final int LOCKPERSONALITY_IDX = 2;

}
