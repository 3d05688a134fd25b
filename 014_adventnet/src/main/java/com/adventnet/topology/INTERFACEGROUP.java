/*
 * Names the InterfaceGroup table, whose one declared column, INTERFACEGROUPID, is at position 1.
 */
package com.adventnet.topology;

public final class INTERFACEGROUP
{
	private INTERFACEGROUP () {
	}
	public static final String TABLE = "InterfaceGroup";
	public static final String INTERFACEGROUPID = "INTERFACEGROUPID";
	public static final int INTERFACEGROUPID_IDX = 1;
}
