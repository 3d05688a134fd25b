/*
 * Names the ConversionList table and its four columns at positions 1 to 4.
 */
package com.adventnet.topology;

public final class CONVERSIONLIST
{
	private CONVERSIONLIST () {
	}
	public static final String TABLE = "ConversionList";
	/**
	 * CONVERSIONID is first here, as it is in Conversion, ColumnConversion and DataTypeConversion.
	 */
	public static final String CONVERSIONID = "CONVERSIONID";
	public static final int CONVERSIONID_IDX = 1;
	public static final String CLASSNAME = "CLASSNAME";
	public static final int CLASSNAME_IDX = 2;
	public static final String CONVERSIONSEQUENCE = "CONVERSIONSEQUENCE";
	public static final int CONVERSIONSEQUENCE_IDX = 3;
	public static final String CONVERSIONTYPE = "CONVERSIONTYPE";
	public static final int CONVERSIONTYPE_IDX = 4;
}
