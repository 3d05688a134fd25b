/*
 * Names the Command table and its five columns at positions 1 to 5.
 */
package com.adventnet.topology;

public final class COMMAND
{
	private COMMAND () {
	}
	public static final String TABLE = "Command";
	public static final String OPERATION = "OPERATION";
	public static final int OPERATION_IDX = 1;
	public static final String OSNAME = "OSNAME";
	public static final int OSNAME_IDX = 2;
	public static final String COMMANDSTRING = "COMMANDSTRING";
	public static final int COMMANDSTRING_IDX = 3;
	/**
	 * The parser id columns at positions 4 and 5 have different names from the PARSERID column
	 * declared in BOOLEANPARSER and GROUPPARSER.
	 */
	public static final String BOOLEANPARSERID = "BOOLEANPARSERID";
	public static final int BOOLEANPARSERID_IDX = 4;
	public static final String GROUPPARSERID = "GROUPPARSERID";
	public static final int GROUPPARSERID_IDX = 5;
}
