package com.adventnet.topology;

/**
 * Constants for "StaticMultiValuedColumn". Its first three columns match
 * StaticMultiValuedConversion: CONVERSIONID, MAPPEDTABLE and TABLEALIAS at 1 to 3. MAPPEDCOLUMN
 * and STATICVALUE follow at 4 and 5, one position later than in StaticDataConversion.
 */
public final class STATICMULTIVALUEDCOLUMN 
{
	/**
	 * Private so no instance is created.
	 */
	private STATICMULTIVALUEDCOLUMN()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "StaticMultiValuedColumn";
	/**
	 * <p> String constant that can be used to get the columnName "CONVERSIONID" of the table "StaticMultiValuedColumn".
	 */
	public static final String CONVERSIONID = "CONVERSIONID";

	/**
	 * Column index to get the column "CONVERSIONID" value from the Row.
	 */
	public static final int CONVERSIONID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "MAPPEDTABLE" of the table "StaticMultiValuedColumn".
	 */
	public static final String MAPPEDTABLE = "MAPPEDTABLE";

	/**
	 * Column index to get the column "MAPPEDTABLE" value from the Row.
	 */
	public static final int MAPPEDTABLE_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "TABLEALIAS" of the table "StaticMultiValuedColumn".
	 */
	public static final String TABLEALIAS = "TABLEALIAS";

	/**
	 * Column index to get the column "TABLEALIAS" value from the Row.
	 */
	public static final int TABLEALIAS_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "MAPPEDCOLUMN" of the table "StaticMultiValuedColumn".
	 */
	public static final String MAPPEDCOLUMN = "MAPPEDCOLUMN";

	/**
	 * Column index to get the column "MAPPEDCOLUMN" value from the Row.
	 */
	public static final int MAPPEDCOLUMN_IDX = 4;

	/**
	 * <p> String constant that can be used to get the columnName "STATICVALUE" of the table "StaticMultiValuedColumn".
	 */
	public static final String STATICVALUE = "STATICVALUE";

	/**
	 * Column index to get the column "STATICVALUE" value from the Row.
	 */
	public static final int STATICVALUE_IDX = 5;

}
