package com.adventnet.topology;

/**
 * Table and column names for "StorageDetails", with 1-based Row indexes: RESOURCEID 1,
 * STORAGEINDEX 2, STORAGETYPE 3, STORAGEDESC 4, ALLOCATIONUNITS 5, STORAGESIZE 6, STORAGEUSED 7,
 * ALLOCATIONFAILURES 8. STORAGEINDEX is a column name like the others; its value is not a Row
 * index. An _IDX that drifts from its column's position returns a neighbouring column's value.
 */
public final class STORAGEDETAILS 
{
	/**
	 * Private; nothing creates an instance.
	 */
	private STORAGEDETAILS()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "StorageDetails";
	/**
	 * <p> String constant that can be used to get the columnName "RESOURCEID" of the table "StorageDetails".
	 */
	public static final String RESOURCEID = "RESOURCEID";

	/**
	 * Column index to get the column "RESOURCEID" value from the Row.
	 */
	public static final int RESOURCEID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "STORAGEINDEX" of the table "StorageDetails".
	 */
	public static final String STORAGEINDEX = "STORAGEINDEX";

	/**
	 * Column index to get the column "STORAGEINDEX" value from the Row.
	 */
	public static final int STORAGEINDEX_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "STORAGETYPE" of the table "StorageDetails".
	 */
	public static final String STORAGETYPE = "STORAGETYPE";

	/**
	 * Column index to get the column "STORAGETYPE" value from the Row.
	 */
	public static final int STORAGETYPE_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "STORAGEDESC" of the table "StorageDetails".
	 */
	public static final String STORAGEDESC = "STORAGEDESC";

	/**
	 * Column index to get the column "STORAGEDESC" value from the Row.
	 */
	public static final int STORAGEDESC_IDX = 4;

	/**
	 * <p> String constant that can be used to get the columnName "ALLOCATIONUNITS" of the table "StorageDetails".
	 */
	public static final String ALLOCATIONUNITS = "ALLOCATIONUNITS";

	/**
	 * Column index to get the column "ALLOCATIONUNITS" value from the Row.
	 */
	public static final int ALLOCATIONUNITS_IDX = 5;

	/**
	 * <p> String constant that can be used to get the columnName "STORAGESIZE" of the table "StorageDetails".
	 */
	public static final String STORAGESIZE = "STORAGESIZE";

	/**
	 * Column index to get the column "STORAGESIZE" value from the Row.
	 */
	public static final int STORAGESIZE_IDX = 6;

	/**
	 * <p> String constant that can be used to get the columnName "STORAGEUSED" of the table "StorageDetails".
	 */
	public static final String STORAGEUSED = "STORAGEUSED";

	/**
	 * Column index to get the column "STORAGEUSED" value from the Row.
	 */
	public static final int STORAGEUSED_IDX = 7;

	/**
	 * <p> String constant that can be used to get the columnName "ALLOCATIONFAILURES" of the table "StorageDetails".
	 */
	public static final String ALLOCATIONFAILURES = "ALLOCATIONFAILURES";

	/**
	 * Column index to get the column "ALLOCATIONFAILURES" value from the Row.
	 */
	public static final int ALLOCATIONFAILURES_IDX = 8;

}
