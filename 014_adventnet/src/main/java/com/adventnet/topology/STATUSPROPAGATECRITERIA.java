package com.adventnet.topology;

/**
 * Names "StatusPropagateCriteria" and its five columns. PERSONALITYNAME is index 1, as in
 * StatusUpdateCriteria, but the next two columns differ: SPCNAME 2 and SPCCLASSNAME 3 here.
 * PROPAGATETOCONTAINER 4 and PROPAGATETOGROUP 5 follow.
 */
public final class STATUSPROPAGATECRITERIA 
{
	/**
	 * Never instantiated.
	 */
	private STATUSPROPAGATECRITERIA()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "StatusPropagateCriteria";
	/**
	 * <p> String constant that can be used to get the columnName "PERSONALITYNAME" of the table "StatusPropagateCriteria".
	 */
	public static final String PERSONALITYNAME = "PERSONALITYNAME";

	/**
	 * Column index to get the column "PERSONALITYNAME" value from the Row.
	 */
	public static final int PERSONALITYNAME_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "SPCNAME" of the table "StatusPropagateCriteria".
	 */
	public static final String SPCNAME = "SPCNAME";

	/**
	 * Column index to get the column "SPCNAME" value from the Row.
	 */
	public static final int SPCNAME_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "SPCCLASSNAME" of the table "StatusPropagateCriteria".
	 */
	public static final String SPCCLASSNAME = "SPCCLASSNAME";

	/**
	 * Column index to get the column "SPCCLASSNAME" value from the Row.
	 */
	public static final int SPCCLASSNAME_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "PROPAGATETOCONTAINER" of the table "StatusPropagateCriteria".
	 */
	public static final String PROPAGATETOCONTAINER = "PROPAGATETOCONTAINER";

	/**
	 * Column index to get the column "PROPAGATETOCONTAINER" value from the Row.
	 */
	public static final int PROPAGATETOCONTAINER_IDX = 4;

	/**
	 * <p> String constant that can be used to get the columnName "PROPAGATETOGROUP" of the table "StatusPropagateCriteria".
	 */
	public static final String PROPAGATETOGROUP = "PROPAGATETOGROUP";

	/**
	 * Column index to get the column "PROPAGATETOGROUP" value from the Row.
	 */
	public static final int PROPAGATETOGROUP_IDX = 5;

}
