package com.adventnet.topology;

/**
 * Constants for "TypeMatchCriteria", with five columns indexed 1 to 5: TYPERECORDNAME,
 * MATCHATTRIBUTE, MATCHVALUE, MATCHCONDITION, ORDERID. TYPERECORDNAME is index 1 here and in
 * TypeRecordComponent but 7 in TypeRecordConfiguration. ORDERID is 5 here and 2 in TypeRelation.
 */
public final class TYPEMATCHCRITERIA 
{
	/**
	 * Private so only the constants are used.
	 */
	private TYPEMATCHCRITERIA()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "TypeMatchCriteria";
	/**
	 * <p> String constant that can be used to get the columnName "TYPERECORDNAME" of the table "TypeMatchCriteria".
	 */
	public static final String TYPERECORDNAME = "TYPERECORDNAME";

	/**
	 * Column index to get the column "TYPERECORDNAME" value from the Row.
	 */
	public static final int TYPERECORDNAME_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "MATCHATTRIBUTE" of the table "TypeMatchCriteria".
	 */
	public static final String MATCHATTRIBUTE = "MATCHATTRIBUTE";

	/**
	 * Column index to get the column "MATCHATTRIBUTE" value from the Row.
	 */
	public static final int MATCHATTRIBUTE_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "MATCHVALUE" of the table "TypeMatchCriteria".
	 */
	public static final String MATCHVALUE = "MATCHVALUE";

	/**
	 * Column index to get the column "MATCHVALUE" value from the Row.
	 */
	public static final int MATCHVALUE_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "MATCHCONDITION" of the table "TypeMatchCriteria".
	 */
	public static final String MATCHCONDITION = "MATCHCONDITION";

	/**
	 * Column index to get the column "MATCHCONDITION" value from the Row.
	 */
	public static final int MATCHCONDITION_IDX = 4;

	/**
	 * <p> String constant that can be used to get the columnName "ORDERID" of the table "TypeMatchCriteria".
	 */
	public static final String ORDERID = "ORDERID";

	/**
	 * Column index to get the column "ORDERID" value from the Row.
	 */
	public static final int ORDERID_IDX = 5;

}
