/*
 * Names the Layer2Connection table and its five columns at positions 1 to 5.
 */
package com.adventnet.topology;

public final class LAYER2CONNECTION
{
	private LAYER2CONNECTION () {
	}
	public static final String TABLE = "Layer2Connection";
	public static final String SWITCHADDRESS = "SWITCHADDRESS";
	public static final int SWITCHADDRESS_IDX = 1;
	public static final String SWITCHPORT = "SWITCHPORT";
	public static final int SWITCHPORT_IDX = 2;
	/**
	 * The three DESTINATION columns follow the two SWITCH columns, so the destination positions
	 * start at 3.
	 */
	public static final String DESTINATIONADDRESS = "DESTINATIONADDRESS";
	public static final int DESTINATIONADDRESS_IDX = 3;
	public static final String DESTINATIONMAC = "DESTINATIONMAC";
	public static final int DESTINATIONMAC_IDX = 4;
	public static final String DESTINATIONPORT = "DESTINATIONPORT";
	public static final int DESTINATIONPORT_IDX = 5;
}
