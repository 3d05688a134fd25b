package com.adventnet.topology;

/**
 * Table and column names for "TypeRecordConfiguration", with seven columns indexed 1 to 7:
 * SERVICEGROUPID, INTERFACEGROUPID, TYPENAME, TYPE, PERSONALITY, CRITERIA, TYPERECORDNAME.
 * TYPENAME at 3 and TYPE at 4 are separate columns. PERSONALITY here is a different name from the
 * PERSONALITYNAME column of other tables, so neither name can stand in for the other.
 */
public final class TYPERECORDCONFIGURATION 
{
	/**
	 * Private; the class holds only constants.
	 */
	private TYPERECORDCONFIGURATION()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "TypeRecordConfiguration";
	/**
	 * <p> String constant that can be used to get the columnName "SERVICEGROUPID" of the table "TypeRecordConfiguration".
	 */
	public static final String SERVICEGROUPID = "SERVICEGROUPID";

	/**
	 * Column index to get the column "SERVICEGROUPID" value from the Row.
	 */
	public static final int SERVICEGROUPID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "INTERFACEGROUPID" of the table "TypeRecordConfiguration".
	 */
	public static final String INTERFACEGROUPID = "INTERFACEGROUPID";

	/**
	 * Column index to get the column "INTERFACEGROUPID" value from the Row.
	 */
	public static final int INTERFACEGROUPID_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "TYPENAME" of the table "TypeRecordConfiguration".
	 */
	public static final String TYPENAME = "TYPENAME";

	/**
	 * Column index to get the column "TYPENAME" value from the Row.
	 */
	public static final int TYPENAME_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "TYPE" of the table "TypeRecordConfiguration".
	 */
	public static final String TYPE = "TYPE";

	/**
	 * Column index to get the column "TYPE" value from the Row.
	 */
	public static final int TYPE_IDX = 4;

	/**
	 * <p> String constant that can be used to get the columnName "PERSONALITY" of the table "TypeRecordConfiguration".
	 */
	public static final String PERSONALITY = "PERSONALITY";

	/**
	 * Column index to get the column "PERSONALITY" value from the Row.
	 */
	public static final int PERSONALITY_IDX = 5;

	/**
	 * <p> String constant that can be used to get the columnName "CRITERIA" of the table "TypeRecordConfiguration".
	 */
	public static final String CRITERIA = "CRITERIA";

	/**
	 * Column index to get the column "CRITERIA" value from the Row.
	 */
	public static final int CRITERIA_IDX = 6;

	/**
	 * <p> String constant that can be used to get the columnName "TYPERECORDNAME" of the table "TypeRecordConfiguration".
	 */
	public static final String TYPERECORDNAME = "TYPERECORDNAME";

	/**
	 * Column index to get the column "TYPERECORDNAME" value from the Row.
	 */
	public static final int TYPERECORDNAME_IDX = 7;

}
