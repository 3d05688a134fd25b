package com.adventnet.topology;

/**
 * Names "TCPPortList": PORTID is index 1 and PORT is index 2.
 */
public final class TCPPORTLIST 
{
	/**
	 * Never instantiated.
	 */
	private TCPPORTLIST()
	{
		//do nothing
	}

	/**
	 * <p> String constant holding the name of the table.
	 */
	
	public static final String TABLE = "TCPPortList";
	/**
	 * <p> String constant that can be used to get the columnName "PORTID" of the table "TCPPortList".
	 */
	public static final String PORTID = "PORTID";

	/**
	 * Column index to get the column "PORTID" value from the Row.
	 */
	public static final int PORTID_IDX = 1;

	/**
	 * <p> String constant that can be used to get the columnName "PORT" of the table "TCPPortList".
	 */
	public static final String PORT = "PORT";

	/**
	 * Column index to get the column "PORT" value from the Row.
	 */
	public static final int PORT_IDX = 2;

}
