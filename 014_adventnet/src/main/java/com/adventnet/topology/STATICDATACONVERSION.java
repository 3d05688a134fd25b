package com.adventnet.topology;

/**
 * Names "StaticDataConversion" and its four columns, indexed from 1. MAPPEDCOLUMN is 3 here but 4
 * in StaticMultiValuedColumn, which has TABLEALIAS at 3.
 */
public final class STATICDATACONVERSION 
{
	/**
	 * Keeps this constants-only class from being instantiated.
	 */
	private STATICDATACONVERSION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "StaticDataConversion";
	/**
	 * <p> String constant that can be used to get the columnName "CONVERSIONID" of the table "StaticDataConversion".
	 */
	public static final String CONVERSIONID = "CONVERSIONID";

	/**
	 * Column index to get the column "CONVERSIONID" value from the Row.
	 */
	public static final int CONVERSIONID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "MAPPEDTABLE" of the table "StaticDataConversion".
	 */
	public static final String MAPPEDTABLE = "MAPPEDTABLE";

	/**
	 * Column index to get the column "MAPPEDTABLE" value from the Row.
	 */
	public static final int MAPPEDTABLE_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "MAPPEDCOLUMN" of the table "StaticDataConversion".
	 */
	public static final String MAPPEDCOLUMN = "MAPPEDCOLUMN";

	/**
	 * Column index to get the column "MAPPEDCOLUMN" value from the Row.
	 */
	public static final int MAPPEDCOLUMN_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "STATICVALUE" of the table "StaticDataConversion".
	 */
	public static final String STATICVALUE = "STATICVALUE";

	/**
	 * Column index to get the column "STATICVALUE" value from the Row.
	 */
	public static final int STATICVALUE_IDX = 4;

}
