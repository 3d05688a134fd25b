package com.adventnet.topology;

/**
 * "TopoTreePath" columns with 1-based indexes: ANCESTORID 1, DESCENDANTID 2, NODELEVEL 3. Swapping
 * the first two indexes would read ancestor and descendant the wrong way round.
 */
public final class TOPOTREEPATH 
{
	/**
	 * Blocks instantiation.
	 */
	private TOPOTREEPATH()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "TopoTreePath";
	/**
	 * <p> String constant that can be used to get the columnName "ANCESTORID" of the table "TopoTreePath".
	 */
	public static final String ANCESTORID = "ANCESTORID";

	/**
	 * Column index to get the column "ANCESTORID" value from the Row.
	 */
	public static final int ANCESTORID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "DESCENDANTID" of the table "TopoTreePath".
	 */
	public static final String DESCENDANTID = "DESCENDANTID";

	/**
	 * Column index to get the column "DESCENDANTID" value from the Row.
	 */
	public static final int DESCENDANTID_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "NODELEVEL" of the table "TopoTreePath".
	 */
	public static final String NODELEVEL = "NODELEVEL";

	/**
	 * Column index to get the column "NODELEVEL" value from the Row.
	 */
	public static final int NODELEVEL_IDX = 3;

}
