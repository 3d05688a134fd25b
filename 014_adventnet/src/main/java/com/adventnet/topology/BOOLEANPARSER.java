/*
 * Names the BooleanParser table, with its PARSERID column at position 1 and NEGATE at position 2.
 */
package com.adventnet.topology;

public final class BOOLEANPARSER
{
	private BOOLEANPARSER () {
	}
	public static final String TABLE = "BooleanParser";
	public static final String PARSERID = "PARSERID";
	public static final int PARSERID_IDX = 1;
	public static final String NEGATE = "NEGATE";
	public static final int NEGATE_IDX = 2;
}
