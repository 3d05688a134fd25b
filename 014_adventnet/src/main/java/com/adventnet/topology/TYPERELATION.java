package com.adventnet.topology;

/**
 * "TypeRelation" columns: TYPEGROUPNAME 1, ORDERID 2, TYPENAME 3. ORDERID and TYPENAME sit at
 * other indexes in TypeMatchCriteria and TypeConfiguration.
 */
public final class TYPERELATION 
{
	/**
	 * Not instantiated.
	 */
	private TYPERELATION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "TypeRelation";
	/**
	 * <p> String constant that can be used to get the columnName "TYPEGROUPNAME" of the table "TypeRelation".
	 */
	public static final String TYPEGROUPNAME = "TYPEGROUPNAME";

	/**
	 * Column index to get the column "TYPEGROUPNAME" value from the Row.
	 */
	public static final int TYPEGROUPNAME_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "ORDERID" of the table "TypeRelation".
	 */
	public static final String ORDERID = "ORDERID";

	/**
	 * Column index to get the column "ORDERID" value from the Row.
	 */
	public static final int ORDERID_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "TYPENAME" of the table "TypeRelation".
	 */
	public static final String TYPENAME = "TYPENAME";

	/**
	 * Column index to get the column "TYPENAME" value from the Row.
	 */
	public static final int TYPENAME_IDX = 3;

}
