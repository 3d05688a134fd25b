/*
 * Names the GroupParser table, with PARSERID at position 1 and NEWLINEPATTERN at position 2.
 */
package com.adventnet.topology;

public final class GROUPPARSER
{
	private GROUPPARSER () {
	}
	public static final String TABLE = "GroupParser";
	public static final String PARSERID = "PARSERID";
	public static final int PARSERID_IDX = 1;
	public static final String NEWLINEPATTERN = "NEWLINEPATTERN";
	public static final int NEWLINEPATTERN_IDX = 2;
}
