package com.adventnet.topology;

/**
 * Constants for the six columns of "SeverityNode", indexed 1 to 6 in declaration order:
 * SEVERITYID, SEVERITYVALUE, COLOR, ICON, ALARMICSEVERITY, DESCRIPTION. Inserting a column in the
 * middle would shift every later index and change which value each _IDX reads from a Row.
 */
public final class SEVERITYNODE 
{
	/**
	 * Private; only the constants are used.
	 */
	private SEVERITYNODE()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "SeverityNode";
	/**
	 * <p> String constant that can be used to get the columnName "SEVERITYID" of the table "SeverityNode".
	 */
	public static final String SEVERITYID = "SEVERITYID";

	/**
	 * Column index to get the column "SEVERITYID" value from the Row.
	 */
	public static final int SEVERITYID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "SEVERITYVALUE" of the table "SeverityNode".
	 */
	public static final String SEVERITYVALUE = "SEVERITYVALUE";

	/**
	 * Column index to get the column "SEVERITYVALUE" value from the Row.
	 */
	public static final int SEVERITYVALUE_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "COLOR" of the table "SeverityNode".
	 */
	public static final String COLOR = "COLOR";

	/**
	 * Column index to get the column "COLOR" value from the Row.
	 */
	public static final int COLOR_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "ICON" of the table "SeverityNode".
	 */
	public static final String ICON = "ICON";

	/**
	 * Column index to get the column "ICON" value from the Row.
	 */
	public static final int ICON_IDX = 4;

	/**
	 * <p> String constant that can be used to get the columnName "ALARMICSEVERITY" of the table "SeverityNode".
	 */
	public static final String ALARMICSEVERITY = "ALARMICSEVERITY";

	/**
	 * Column index to get the column "ALARMICSEVERITY" value from the Row.
	 */
	public static final int ALARMICSEVERITY_IDX = 5;

	/**
	 * <p> String constant that can be used to get the columnName "DESCRIPTION" of the table "SeverityNode".
	 */
	public static final String DESCRIPTION = "DESCRIPTION";

	/**
	 * Column index to get the column "DESCRIPTION" value from the Row.
	 */
	public static final int DESCRIPTION_IDX = 6;

}
