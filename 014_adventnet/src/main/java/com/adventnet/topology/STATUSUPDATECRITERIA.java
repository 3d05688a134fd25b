package com.adventnet.topology;

/**
 * Constants for "StatusUpdateCriteria": PERSONALITYNAME 1, SUCNAME 2, SUCCLASSNAME 3. These are
 * the same positions as the first three columns of StatusPropagateCriteria.
 */
public final class STATUSUPDATECRITERIA 
{
	/**
	 * Private so only the constants are used.
	 */
	private STATUSUPDATECRITERIA()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "StatusUpdateCriteria";
	/**
	 * <p> String constant that can be used to get the columnName "PERSONALITYNAME" of the table "StatusUpdateCriteria".
	 */
	public static final String PERSONALITYNAME = "PERSONALITYNAME";

	/**
	 * Column index to get the column "PERSONALITYNAME" value from the Row.
	 */
	public static final int PERSONALITYNAME_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "SUCNAME" of the table "StatusUpdateCriteria".
	 */
	public static final String SUCNAME = "SUCNAME";

	/**
	 * Column index to get the column "SUCNAME" value from the Row.
	 */
	public static final int SUCNAME_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "SUCCLASSNAME" of the table "StatusUpdateCriteria".
	 */
	public static final String SUCCLASSNAME = "SUCCLASSNAME";

	/**
	 * Column index to get the column "SUCCLASSNAME" value from the Row.
	 */
	public static final int SUCCLASSNAME_IDX = 3;

}
