/*
 * Names the DataTypeConversion table and its five columns at positions 1 to 5.
 */
package com.adventnet.topology;

public final class DATATYPECONVERSION
{
	private DATATYPECONVERSION () {
	}
	public static final String TABLE = "DataTypeConversion";
	public static final String CONVERSIONID = "CONVERSIONID";
	public static final int CONVERSIONID_IDX = 1;
	public static final String MAPPEDTABLE = "MAPPEDTABLE";
	public static final int MAPPEDTABLE_IDX = 2;
	public static final String MAPPEDCOLUMN = "MAPPEDCOLUMN";
	public static final int MAPPEDCOLUMN_IDX = 3;
	/**
	 * SOURCEDATATYPE and DESTINATIONDATATYPE at positions 4 and 5 are where this table departs
	 * from ColumnConversion, whose first three columns it shares by name and position.
	 */
	public static final String SOURCEDATATYPE = "SOURCEDATATYPE";
	public static final int SOURCEDATATYPE_IDX = 4;
	public static final String DESTINATIONDATATYPE = "DESTINATIONDATATYPE";
	public static final int DESTINATIONDATATYPE_IDX = 5;
}
