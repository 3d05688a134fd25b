/*
 * Names the IPInterfaceNetwork table, with RESOURCEID at position 1 and NETWORKID at position 2.
 */
package com.adventnet.topology;

public final class IPINTERFACENETWORK
{
	private IPINTERFACENETWORK () {
	}
	public static final String TABLE = "IPInterfaceNetwork";
	public static final String RESOURCEID = "RESOURCEID";
	public static final int RESOURCEID_IDX = 1;
	public static final String NETWORKID = "NETWORKID";
	public static final int NETWORKID_IDX = 2;
}
