package com.adventnet.topology;

/**
 * Constants for "StatusInfo", with five columns indexed 1 to 5. TABLENAME, COLUMNNAME and VALUE
 * are ordinary column names of this table. TABLENAME is unrelated to the TABLE constant, which
 * holds this table's own name.
 */
public final class STATUSINFO 
{
	/**
	 * Private; the class only carries constants.
	 */
	private STATUSINFO()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "StatusInfo";
	/**
	 * <p> String constant that can be used to get the columnName "STATUSINFOID" of the table "StatusInfo".
	 */
	public static final String STATUSINFOID = "STATUSINFOID";

	/**
	 * Column index to get the column "STATUSINFOID" value from the Row.
	 */
	public static final int STATUSINFOID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "StatusInfo".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "TABLENAME" of the table "StatusInfo".
	 */
	public static final String TABLENAME = "TABLENAME";

	/**
	 * Column index to get the column "TABLENAME" value from the Row.
	 */
	public static final int TABLENAME_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "COLUMNNAME" of the table "StatusInfo".
	 */
	public static final String COLUMNNAME = "COLUMNNAME";

	/**
	 * Column index to get the column "COLUMNNAME" value from the Row.
	 */
	public static final int COLUMNNAME_IDX = 4;

	/**
	 * <p> String constant that can be used to get the columnName "VALUE" of the table "StatusInfo".
	 */
	public static final String VALUE = "VALUE";

	/**
	 * Column index to get the column "VALUE" value from the Row.
	 */
	public static final int VALUE_IDX = 5;

}
