/*
 * Names the ColumnConversion table and its eight columns, with each name string paired with a
 * position from 1 to 8.
 */
package com.adventnet.topology;

public final class COLUMNCONVERSION
{
	private COLUMNCONVERSION () {
	}
	public static final String TABLE = "ColumnConversion";
	public static final String CONVERSIONID = "CONVERSIONID";
	public static final int CONVERSIONID_IDX = 1;
	/**
	 * MAPPEDTABLE and MAPPEDCOLUMN sit at positions 2 and 3, the same names and positions as in
	 * DATATYPECONVERSION, after CONVERSIONID at 1 in both.
	 */
	public static final String MAPPEDTABLE = "MAPPEDTABLE";
	public static final int MAPPEDTABLE_IDX = 2;
	public static final String MAPPEDCOLUMN = "MAPPEDCOLUMN";
	public static final int MAPPEDCOLUMN_IDX = 3;
	public static final String COLUMNNAME = "COLUMNNAME";
	public static final int COLUMNNAME_IDX = 4;
	public static final String ROWNAME = "ROWNAME";
	public static final int ROWNAME_IDX = 5;
	public static final String NULLVALUE = "NULLVALUE";
	public static final int NULLVALUE_IDX = 6;
	public static final String NULLCHECK = "NULLCHECK";
	public static final int NULLCHECK_IDX = 7;
	public static final String OTHERCOLUMNNAME = "OTHERCOLUMNNAME";
	public static final int OTHERCOLUMNNAME_IDX = 8;
}
