package com.adventnet.topology;

/**
 * Table and column names for "StaticMultiValuedConversion": CONVERSIONID 1, MAPPEDTABLE 2,
 * TABLEALIAS 3. These indexes are the same in StaticMultiValuedColumn.
 */
public final class STATICMULTIVALUEDCONVERSION 
{
	/**
	 * Constants only; never instantiated.
	 */
	private STATICMULTIVALUEDCONVERSION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "StaticMultiValuedConversion";
	/**
	 * <p> String constant that can be used to get the columnName "CONVERSIONID" of the table "StaticMultiValuedConversion".
	 */
	public static final String CONVERSIONID = "CONVERSIONID";

	/**
	 * Column index to get the column "CONVERSIONID" value from the Row.
	 */
	public static final int CONVERSIONID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "MAPPEDTABLE" of the table "StaticMultiValuedConversion".
	 */
	public static final String MAPPEDTABLE = "MAPPEDTABLE";

	/**
	 * Column index to get the column "MAPPEDTABLE" value from the Row.
	 */
	public static final int MAPPEDTABLE_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "TABLEALIAS" of the table "StaticMultiValuedConversion".
	 */
	public static final String TABLEALIAS = "TABLEALIAS";

	/**
	 * Column index to get the column "TABLEALIAS" value from the Row.
	 */
	public static final int TABLEALIAS_IDX = 3;

}
