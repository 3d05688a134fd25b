package com.adventnet.topology;

/**
 * Column names and 1-based indexes of "ServiceHeader": INTERFACEID 1, PORT 2, IPADDRESS 3, HEADER
 * 4, PROTOCOL 5. PORT is also a column of TCPPortList at the same index 2, so the name alone does
 * not say which table a value came from.
 */
public final class SERVICEHEADER 
{
	/**
	 * Private so this constants holder is never instantiated.
	 */
	private SERVICEHEADER()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "ServiceHeader";
	/**
	 * <p> String constant that can be used to get the columnName "INTERFACEID" of the table "ServiceHeader".
	 */
	public static final String INTERFACEID = "INTERFACEID";

	/**
	 * Column index to get the column "INTERFACEID" value from the Row.
	 */
	public static final int INTERFACEID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "PORT" of the table "ServiceHeader".
	 */
	public static final String PORT = "PORT";

	/**
	 * Column index to get the column "PORT" value from the Row.
	 */
	public static final int PORT_IDX = 2;

	/**
	 * <p> String constant that can be used to get the columnName "IPADDRESS" of the table "ServiceHeader".
	 */
	public static final String IPADDRESS = "IPADDRESS";

	/**
	 * Column index to get the column "IPADDRESS" value from the Row.
	 */
	public static final int IPADDRESS_IDX = 3;

	/**
	 * <p> String constant that can be used to get the columnName "HEADER" of the table "ServiceHeader".
	 */
	public static final String HEADER = "HEADER";

	/**
	 * Column index to get the column "HEADER" value from the Row.
	 */
	public static final int HEADER_IDX = 4;

	/**
	 * <p> String constant that can be used to get the columnName "PROTOCOL" of the table "ServiceHeader".
	 */
	public static final String PROTOCOL = "PROTOCOL";

	/**
	 * Column index to get the column "PROTOCOL" value from the Row.
	 */
	public static final int PROTOCOL_IDX = 5;

}
