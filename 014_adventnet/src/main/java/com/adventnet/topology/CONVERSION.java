/*
 * Names the Conversion table, with CONVERSIONID at position 1 and PERSONALITYNAME at position 2.
 */
package com.adventnet.topology;

public final class CONVERSION
{
	private CONVERSION () {
	}
	public static final String TABLE = "Conversion";
	public static final String CONVERSIONID = "CONVERSIONID";
	public static final int CONVERSIONID_IDX = 1;
	public static final String PERSONALITYNAME = "PERSONALITYNAME";
	public static final int PERSONALITYNAME_IDX = 2;
}
